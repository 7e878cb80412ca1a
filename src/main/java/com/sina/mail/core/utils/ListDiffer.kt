package com.sina.mail.core.utils

object ListDiffer {

    /**
     * Right items with no matching key go to added, and left items never matched go to removed. A
     * matched pair goes to changed when the callback's isContentChanged returns true for it.
     */
    fun <L, R> diff(leftList: List<L>, rightList: List<R>, callback:  DiffCallback<L, R> ): ContactDiff<L, R> {

        val remainMap: MutableMap<String, Pair<Int, L>> = HashMap()
        for ((index, left) in leftList.withIndex()) {
            // With duplicate left keys, the later index wins and the earlier item appears nowhere.
            remainMap[callback.leftKey(left)] = Pair(index, left)
        }

        var added: ArrayList<R>? = null
        var changed: ArrayList<Pair<L, R>>? = null

        rightList.forEach { right ->
            val key = callback.rightKey(right)
            if (remainMap.containsKey(key)) {
                val (_, left) = remainMap[key]!!
                if (callback.isContentChanged(left, right)) {
                    if (changed == null) {
                        changed = arrayListOf()
                    }
                    changed!!.add(Pair(left, right))
                }
                // Once a key is consumed, a repeated right key is reported as added.
                remainMap.remove(key)
            } else {
                if (added == null) {
                    added = arrayListOf()
                }
                added!!.add(right)
            }
        }

        var remained: ArrayList<L>? = null
        // Removed order follows HashMap iteration, not leftList order.
        for ((_, pair) in remainMap) {
            if (remained == null) {
                remained = arrayListOf()
            }
            remained!!.add(pair.second)
        }

        return ContactDiff(added, remained, changed)
    }

}
