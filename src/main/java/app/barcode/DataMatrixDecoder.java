/*
 * Decodes a Data Matrix symbol from a binarized image into a ZXing Result. If the hints map
 * contains PURE_BARCODE, with any value, the code treats the image as a single upright symbol and
 * samples the module grid directly from the black pixels' bounding box. Otherwise the library
 * Detector finds and samples the symbol. Both routes pass the sampled bits to the shared Decoder
 * and pack the text, raw bytes, points and optional metadata into the Result.
 */
package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.datamatrix.decoder.Decoder;
import com.google.zxing.datamatrix.detector.Detector;

import java.util.List;
import java.util.Map;

public final class DataMatrixDecoder implements Reader {

    /**
     * Shared zero-length array used as the result points in pure mode, where no corners are
     * located.
     */
    public static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

    public final Decoder decoder = new Decoder();

    @Override
    public final Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        // With no hints the PURE_BARCODE check fails, so this always takes the detector route.
        return decode(image, null);
    }

    @Override
    public final Result decode(BinaryBitmap image, Map<DecodeHintType, ?> map)
            throws NotFoundException, ChecksumException, FormatException {
        DecoderResult decoderResult;
        ResultPoint[] points;
        if (map != null && map.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix matrix = image.getBlackMatrix();
            int[] topLeft = matrix.getTopLeftOnBit();
            int[] bottomRight = matrix.getBottomRightOnBit();
            // Both are null when the image has no black pixel at all.
            if (topLeft == null || bottomRight == null) {
                throw NotFoundException.getNotFoundInstance();
            }
            int x = topLeft[0];
            int y = topLeft[1];
            // walk along the top edge to measure one module
            while (x < matrix.getWidth() && matrix.get(x, y)) {
                x++;
            }
            // Reaching the image width means the top row stayed black to the right edge, so no
            // module boundary was found.
            if (x != matrix.getWidth()) {
                int left = topLeft[0];
                int moduleSize = x - left;
                if (moduleSize != 0) {
                    int top = topLeft[1];
                    // The bounding-box extent divided by the module size gives the grid. Example:
                    // top-left (10,10) with the black run ending at x=14 gives moduleSize 4, and
                    // bottom-right (49,49) gives (49-10+1)/4 = 10 columns and 10 rows.
                    int columns = ((bottomRight[0] - left) + 1) / moduleSize;
                    int rows = ((bottomRight[1] - top) + 1) / moduleSize;
                    if (columns <= 0 || rows <= 0) {
                        throw NotFoundException.getNotFoundInstance();
                    }
                    // Sampling happens at module centres. In the example, half is 2, so columns
                    // are read at x = 12, 16, 20 and so on up to 48.
                    int half = moduleSize / 2;
                    int startY = top + half;
                    int startX = left + half;
                    BitMatrix bits = new BitMatrix(columns, rows);
                    for (int row = 0; row < rows; row++) {
                        int sampleY = (row * moduleSize) + startY;
                        for (int column = 0; column < columns; column++) {
                            if (matrix.get((column * moduleSize) + startX, sampleY)) {
                                bits.set(column, row);
                            }
                        }
                    }
                    // Throws FormatException or ChecksumException when the sampled bits do not
                    // form a valid symbol.
                    decoderResult = this.decoder.decode(bits);
                    points = EMPTY_POINTS;
                } else {
                    throw NotFoundException.getNotFoundInstance();
                }
            } else {
                throw NotFoundException.getNotFoundInstance();
            }
        } else {
            DetectorResult detected = new Detector(image.getBlackMatrix()).detect();
            decoderResult = this.decoder.decode(detected.getBits());
            points = detected.getPoints();
        }
        Result result =
                new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.DATA_MATRIX);
        // Metadata is added only when the decoder produced it, so callers must handle a missing
        // BYTE_SEGMENTS or ERROR_CORRECTION_LEVEL entry.
        List<byte[]> list = decoderResult.getByteSegments();
        if (list != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, list);
        }
        String str = decoderResult.getECLevel();
        if (str != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, str);
        }
        return result;
    }

    @Override
    public final void reset() {
    }
}
