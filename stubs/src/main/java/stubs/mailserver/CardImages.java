package stubs.mailserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * The business card images of the mail server replacement: the card (name, office, address drawn on a
 * plain card) and a QR code holding the account's contact as a vCard.
 */
final class CardImages {
    private CardImages() {
    }

    static byte[] card(MailStore.Account a) throws IOException {
        BufferedImage img = new BufferedImage(600, 340, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x1E6FE8));
        g.fillRect(0, 0, 600, 340);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 36));
        g.drawString(a.realname, 40, 120);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 24));
        g.drawString(a.office, 40, 170);
        g.drawString(a.email, 40, 260);
        g.dispose();
        return png(img);
    }

    static byte[] qr(MailStore.Account a) throws IOException {
        String vcard = "BEGIN:VCARD\nVERSION:3.0\nFN:" + a.realname + "\nTITLE:" + a.office + "\nEMAIL:" + a.email + "\nEND:VCARD";
        try {
            BitMatrix m = new QRCodeWriter().encode(vcard, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++)
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            return png(img);
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
