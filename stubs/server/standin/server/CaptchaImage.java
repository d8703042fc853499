package standin.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Part of the platform server stand-in (see PlatformServer): draws the image captcha that
 * index/captcha serves, as a PNG. The digits are drawn as seven-segment figures from rectangles,
 * so no font is needed, with a few noise lines over them.
 */
final class CaptchaImage {
    /**
     * Segments a..g (top, top right, bottom right, bottom, bottom left, top left, middle) of 0..9.
     */
    private static final String[] SEGMENTS = {
            "abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"
    };
    private static final int DIGIT_W = 18;
    private static final int DIGIT_H = 30;
    private static final int STROKE = 4;

    private CaptchaImage() {
    }

    static byte[] png(String digits, Random random) throws IOException {
        int width = 12 + digits.length() * (DIGIT_W + 8);
        int height = DIGIT_H + 16;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, width, height);
        for (int i = 0; i < digits.length(); i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            drawDigit(g, digits.charAt(i) - '0', 8 + i * (DIGIT_W + 8), 8 + random.nextInt(5) - 2);
        }
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(150 + random.nextInt(80), 150 + random.nextInt(80), 150 + random.nextInt(80)));
            g.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height));
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void drawDigit(Graphics2D g, int digit, int x, int y) {
        int half = DIGIT_H / 2;
        for (char s : SEGMENTS[digit].toCharArray()) {
            switch (s) {
                case 'a': g.fillRect(x, y, DIGIT_W, STROKE); break;
                case 'b': g.fillRect(x + DIGIT_W - STROKE, y, STROKE, half); break;
                case 'c': g.fillRect(x + DIGIT_W - STROKE, y + half, STROKE, half); break;
                case 'd': g.fillRect(x, y + DIGIT_H - STROKE, DIGIT_W, STROKE); break;
                case 'e': g.fillRect(x, y + half, STROKE, half); break;
                case 'f': g.fillRect(x, y, STROKE, half); break;
                default: g.fillRect(x, y + half - STROKE / 2, DIGIT_W, STROKE); break;
            }
        }
    }
}
