/*
 * Keeps a set of int indexes as a list of Range runs of consecutive values, sorted by location and
 * never overlapping, together with a count of the distinct indexes added. addIndex walks the
 * ranges and uses Range.connect both to locate the index and to grow a range it touches. It merges
 * with the following range when the gap between them closes, and otherwise inserts a one-element
 * range in order. The other methods read the first and last index or flatten the ranges into an
 * int array.
 */
package com.sina.mail.model.dvo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IndexSet {
    private List<Range> _ranges;
    private int mCount = 0;

    public IndexSet() {
        _ranges = new ArrayList<Range>();
    }

    /**
     * A duplicate returns at the CONTAINS case without changing mCount. Example: with ranges {3}
     * and {5}, adding 4 makes the first range's connect return RIGHT_CONNECT and grow it to 3 to
     * 4. The next range starts at 5, so it is removed and its length added, leaving one range 3 to
     * 5 and mCount 3.
     */
    public void addIndex(int index) {
        // prev starts as RIGHT so that an index below the first range, where connect returns LEFT
        // at i = 0, is inserted at position 0.
        int prev = Range.RIGHT;
        int i = 0;
        for (; i < _ranges.size(); i++) {
            Range range = _ranges.get(i);
            int ret = range.connect(index);

            if (ret == 0)
                return;

            else if (ret == -1 || ret == 1) {
                mCount++;
                if (ret == 1 && i + 1 < _ranges.size()
                        && _ranges.get(i + 1).getLocation() == index + 1)
                    range._length += _ranges.remove(i + 1).getLength();
                return;
            }

            // insert between a range on the left and a range on the right
            else if (prev == Range.RIGHT && ret == Range.LEFT)
                break;

            prev = ret;
        }
        // This line is reached in two ways. After a break, i is the first range lying right of the
        // index. After the loop ends, the index lies beyond every range and is appended. Example:
        // with ranges {1} and {10}, adding 5 gives RIGHT then LEFT, so {5} goes in at position 1.
        _ranges.add(i, new Range(index, 1));
        mCount++;
    }

    public int getCount() {
        return mCount;
    }

    public int getLast() {
        if (_ranges.size() == 0)
            return -1;

        Range lastRange = _ranges.get(_ranges.size() - 1);
        // The end is inclusive: a last range at 7 with length 3 gives 9.
        return lastRange.getLocation() + lastRange.getLength() - 1;
    }

    public int getLocation() {
        if (_ranges.size() == 0)
            return -1;

        return _ranges.get(0).getLocation();
    }

    public List<Range> getRanges() {
        return _ranges;
    }

    private int[] concat(int[] a, int[] b) {
        int[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);

        return c;
    }

    /**
     * An empty set gives an empty array. When asc is false the ranges are visited from last to
     * first.
     */
    public int[] toArray(boolean asc) {
        int[] emptyArr = new int[0];

        if (asc) {
            for (int i = 0; i < _ranges.size(); i++)
                emptyArr = concat(emptyArr, _ranges.get(i).toArray(asc));

        } else {
            for (int i = _ranges.size() - 1; i >= 0; i--)
                emptyArr = concat(emptyArr, _ranges.get(i).toArray(asc));
        }

        return emptyArr;
    }

    public static class Range implements Comparable {
        private static final int LEFT = -2;
        private static final int LEFT_CONNECT = -1;
        private static final int CONTAINS = 0;
        private static final int RIGHT_CONNECT = 1;
        private static final int RIGHT = 2;

        public int _location;
        public int _length;

        public Range(int location, int length) {
            this._location = location;
            this._length = length;
        }

        public int compareTo(Object arg) {
            return 0;
        }

        /**
         * Unlike contains, this changes the range when the index is adjacent: one below the start
         * extends it left, and one past the end extends it right. The return codes order the
         * index's position from left (-2) to right (2).
         */
        public int connect(int index) {
            if (index == _location - 1) {
                _location -= 1;
                _length += 1;
                return LEFT_CONNECT;
            }

            else if (index < _location -1) {
                return LEFT;
            }

            else if (index == _location + _length) {
                _length += 1;
                return RIGHT_CONNECT;
            }

            else if (index > _location + _length) {
                return RIGHT;
            }

            else
                return CONTAINS;
        }

        /**
         * Classifies the index the same way connect does, without changing the range.
         */
        public int contains(int index) {
            if (index == _location - 1) {
                return LEFT_CONNECT;
            }

            else if (index < _location -1) {
                return LEFT;
            }

            else if (index == _location + _length) {
                return RIGHT_CONNECT;
            }

            else if (index > _location + _length) {
                return RIGHT;
            }

            else
                return CONTAINS;
        }

        public int getLength() {
            return _length;
        }

        public int getLocation() {
            return _location;
        }

        public int[] toArray(boolean asc) {
            // Element i holds _location + i; for example, location 4 with length 3 gives 4, 5, 6.
            int[] arr = new int[_length];

            if (asc) {
                for (int i = 0; i < _length; i++)
                    arr[i] = i + _location;
            } else {
                for (int i = _length - 1; i >= 0; i--)
                    arr[i] = i + _location;
            }

            return arr;
        }
    }
}
