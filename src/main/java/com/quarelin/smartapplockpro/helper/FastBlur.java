/*
 * Blurs a bitmap with weights that fall off linearly with distance from each pixel, and keeps each
 * pixel's alpha. Running sums move one pixel at a time, so the work per pixel does not grow with
 * the radius. When canReuseInBitmap is false the result goes into a mutable copy and the input is
 * left as it was. A radius below 1 returns null.
 */
package com.quarelin.smartapplockpro.helper;

import android.graphics.Bitmap;

public class FastBlur {

    // Stack blur: a horizontal pass into separate channel arrays, then a vertical pass back into the pixels
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap img;
        if (canReuseInBitmap) {
            img = sentBitmap;
        } else {
            img = sentBitmap.copy(sentBitmap.getConfig(), true);
        }

        if (radius < 1) return null;
        int wd = img.getWidth();
        int hg = img.getHeight();
        int[] imgArray = new int[wd*hg];
        img.getPixels(imgArray, 0, wd, 0, 0, wd, hg);
        int endWidth = wd-1;
        int endHeight = hg-1;

        int wdHght = wd*hg;
        // Window width in pixels; radius 2 gives 5.
        int d_1 = radius + radius + 1;

        int[] red = new int[wdHght];
        int[] grn = new int[wdHght];
        int[] blu = new int[wdHght];
        int p;
        int yp, yi = 0, yw = 0;
        int[] vmin = new int[Math.max(wd, hg)];
        // div squared equals the sum of all weights: radius 2 gives d_1 = 5, div = 3, and weights
        // 1,2,3,2,1 that sum to 9.
        int div = d_1 + 1 >> 1;
        int divSqr = div*div;
        // Lookup table that divides a weighted sum by divSqr; its size divSqr*256 covers the
        // largest sum, 255*divSqr, so a lookup never goes out of range.
        int dv[] = new int[divSqr * 256];
        for (int i = 0; i < dv.length; i++) {
            dv[i] = i / divSqr;
        }

        // Ring buffer holding the d_1 pixels of the current window, one RGB triple per slot.
        int[][] stack = new int[d_1][3];

        int stackPointer;
        int stackStart;
        int[] sir;
        int sumR, sumG, sumB, inSumR, inSumG, inSumB;
        int sumInR, sumInG, sumInB, sumOutR, sumOutG, sumOutB;
        int rbs;
        int r1 = radius + 1;

        for (int y = 0; y < hg; y++) {
            sumInR = sumInG = sumInB = sumOutR = sumOutG = sumOutB = inSumR = inSumG = inSumB = 0;

            for (int i = -radius; i <= radius; i++) {
                // Positions outside the row are clamped to its first or last pixel, so edge pixels
                // repeat instead of darkening the border.
                p = imgArray[yi + Math.min(endWidth, Math.max(i, 0))];
                sir = stack[i + radius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);
                // Weight r1 - |i| peaks at the centre pixel; sumIn holds the weighted total, inSum
                // collects the right half, and sumOut collects the centre and left half.
                rbs = r1 - Math.abs(i);
                sumInR += sir[0] * rbs;
                sumInG += sir[1] * rbs;
                sumInB += sir[2] * rbs;
                if (i > 0) {
                    inSumR += sir[0];
                    inSumG += sir[1];
                    inSumB += sir[2];
                } else {
                    sumOutR += sir[0];
                    sumOutG += sir[1];
                    sumOutB += sir[2];
                }
            }
            stackPointer = radius;

            for (int x = 0; x < wd; x++) {

                // The dv lookup turns the weighted sum into the blurred channel value.
                red[yi] = dv[sumInR];
                grn[yi] = dv[sumInG];
                blu[yi] = dv[sumInB];

                // Sliding one step removes one unit of weight from every left-side pixel; the slot
                // leaving the window is then taken out of sumOut and reused for the entering
                // pixel.
                sumInR -= sumOutR;
                sumInG -= sumOutG;
                sumInB -= sumOutB;
                stackStart = stackPointer - radius + d_1;
                sir = stack[stackStart % d_1];
                sumOutR -= sir[0];
                sumOutG -= sir[1];
                sumOutB -= sir[2];

                if (y == 0) {
                    // The column of each entering pixel is computed on the first row only and
                    // reused for every later row, clamped to the last column.
                    vmin[x] = Math.min(x + radius + 1, endWidth);
                }
                p = imgArray[yw + vmin[x]];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);
                inSumR += sir[0];
                inSumG += sir[1];
                inSumB += sir[2];
                sumInR += inSumR;
                sumInG += inSumG;
                sumInB += inSumB;
                // Moving the pointer on shifts the new centre pixel from the right half into the
                // left half of the window.
                stackPointer = (stackPointer + 1) % d_1;
                sir = stack[stackPointer % d_1];
                sumOutR += sir[0];
                sumOutG += sir[1];
                sumOutB += sir[2];
                inSumR -= sir[0];
                inSumG -= sir[1];
                inSumB -= sir[2];
                yi++;
            }
            yw += wd;
        }
        for (int x = 0; x < wd; x++) {
            sumInR = sumInG = sumInB = sumOutR = sumOutG = sumOutB = inSumR = inSumG = inSumB = 0;
            yp = -radius * wd;
            for (int i = -radius; i <= radius; i++) {
                // Rows above the top are clamped to row 0 through Math.max on the negative yp.
                yi = Math.max(0, yp) + x;
                sir = stack[i + radius];
                sir[0] = red[yi];
                sir[1] = grn[yi];
                sir[2] = blu[yi];
                rbs = r1 - Math.abs(i);
                sumInR += red[yi] * rbs;
                sumInG += grn[yi] * rbs;
                sumInB += blu[yi] * rbs;
                if (i > 0) {
                    inSumR += sir[0];
                    inSumG += sir[1];
                    inSumB += sir[2];
                } else {
                    sumOutR += sir[0];
                    sumOutG += sir[1];
                    sumOutB += sir[2];
                }
                if(i < endHeight){
                    yp += wd;
                }
            }
            yi = x;
            stackPointer = radius;
            for (int y = 0; y < hg; y++) {
                // Alpha comes from the original pixel, and the three colour channels come from the
                // column sums.
                imgArray[yi] = (imgArray[yi] & 0xff000000) | (dv[sumInR] << 16) | (dv[sumInG] << 8) | dv[sumInB];
                sumInR -= sumOutR;
                sumInG -= sumOutG;
                sumInB -= sumOutB;
                stackStart = stackPointer - radius + d_1;
                sir = stack[stackStart % d_1];
                sumOutR -= sir[0];
                sumOutG -= sir[1];
                sumOutB -= sir[2];
                if (x == 0) {
                    // Holds row offsets rather than row numbers, so adding x gives the array index
                    // of the entering pixel.
                    vmin[y] = Math.min(y + r1, endHeight) * wd;
                }
                p = x + vmin[y];
                sir[0] = red[p];
                sir[1] = grn[p];
                sir[2] = blu[p];
                inSumR += sir[0];
                inSumG += sir[1];
                inSumB += sir[2];
                sumInR += inSumR;
                sumInG += inSumG;
                sumInB += inSumB;
                stackPointer = (stackPointer + 1) % d_1;
                sir = stack[stackPointer];
                sumOutR += sir[0];
                sumOutG += sir[1];
                sumOutB += sir[2];
                inSumR -= sir[0];
                inSumG -= sir[1];
                inSumB -= sir[2];
                yi += wd;
            }
        }
        img.setPixels(imgArray, 0, wd, 0, 0, wd, hg);
        return (img);
    }
}
