// Stand-in for the ImageFilter library (net.alhazmy13.imagefilter, native code that no registry
// here serves): applyFilter with the nine effects the frame and DP editors use, each a plain pixel
// filter in Java that returns a new bitmap and uses its options (NEON: r, g, b; LIGHT: centre x,
// centre y, radius; LOMO: radius).
package net.alhazmy13.imagefilter;

import android.graphics.Bitmap;

public class ImageFilter {

    public enum Filter {
        GRAY, NEON, TV, INVERT, OLD, SHARPEN, LIGHT, LOMO, SKETCH
    }

    public static Bitmap applyFilter(Bitmap bitmap, Filter filter, Object... options) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] in = new int[width * height];
        bitmap.getPixels(in, 0, width, 0, 0, width, height);
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int p = in[i];
                int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                switch (filter) {
                    case GRAY:
                        int l = luma(p);
                        out[i] = argb(p, l, l, l);
                        break;
                    case NEON:
                        // Edges glow in the given colour on black.
                        int edge = edge(in, width, height, x, y);
                        out[i] = argb(p, edge * number(options, 0) / 255, edge * number(options, 1) / 255, edge * number(options, 2) / 255);
                        break;
                    case TV:
                        // Every third row is a dark scan line.
                        out[i] = y % 3 == 0 ? argb(p, r * 2 / 5, g * 2 / 5, b * 2 / 5) : p;
                        break;
                    case INVERT:
                        out[i] = argb(p, 255 - r, 255 - g, 255 - b);
                        break;
                    case OLD:
                        // Sepia.
                        out[i] = argb(p, (r * 393 + g * 769 + b * 189) / 1000, (r * 349 + g * 686 + b * 168) / 1000, (r * 272 + g * 534 + b * 131) / 1000);
                        break;
                    case SHARPEN:
                        int[] c = {r, g, b};
                        int[] s = new int[3];
                        for (int k = 0; k < 3; k++) {
                            int shift = 16 - 8 * k;
                            s[k] = 5 * c[k] - channel(in, width, height, x - 1, y, shift) - channel(in, width, height, x + 1, y, shift)
                                    - channel(in, width, height, x, y - 1, shift) - channel(in, width, height, x, y + 1, shift);
                        }
                        out[i] = argb(p, s[0], s[1], s[2]);
                        break;
                    case LIGHT:
                        // A light at (centre x, centre y) that fades out at the radius.
                        double light = Math.hypot(x - number(options, 0), y - number(options, 1));
                        int radius = number(options, 2);
                        int add = light < radius ? (int) (150 * (1 - light / radius)) : 0;
                        out[i] = argb(p, r + add, g + add, b + add);
                        break;
                    case LOMO:
                        // Darkens beyond the radius, to black at the corners.
                        double lomoRadius = ((Number) options[0]).doubleValue();
                        double far = Math.hypot(width / 2.0, height / 2.0);
                        double d = Math.hypot(x - width / 2.0, y - height / 2.0);
                        double keep = d <= lomoRadius || far <= lomoRadius ? 1 : 1 - (d - lomoRadius) / (far - lomoRadius);
                        out[i] = argb(p, (int) (r * keep), (int) (g * keep), (int) (b * keep));
                        break;
                    case SKETCH:
                        // Dark pencil lines where the picture has edges, on white.
                        int line = 255 - edge(in, width, height, x, y);
                        out[i] = argb(p, line, line, line);
                        break;
                }
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int number(Object[] options, int index) {
        return ((Number) options[index]).intValue();
    }

    private static int luma(int p) {
        return (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
    }

    /** A colour channel at (x, y), the edge pixel standing in outside the picture. */
    private static int channel(int[] pixels, int width, int height, int x, int y, int shift) {
        x = Math.max(0, Math.min(width - 1, x));
        y = Math.max(0, Math.min(height - 1, y));
        return (pixels[y * width + x] >> shift) & 0xff;
    }

    /** How sharply the brightness changes at (x, y), 0 to 255. */
    private static int edge(int[] pixels, int width, int height, int x, int y) {
        int right = Math.min(width - 1, x + 1), down = Math.min(height - 1, y + 1);
        int here = luma(pixels[y * width + x]);
        int dx = luma(pixels[y * width + right]) - here;
        int dy = luma(pixels[down * width + x]) - here;
        return Math.min(255, 2 * (Math.abs(dx) + Math.abs(dy)));
    }

    private static int argb(int p, int r, int g, int b) {
        return (p & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
