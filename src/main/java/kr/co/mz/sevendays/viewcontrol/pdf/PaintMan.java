/*
 * Lays out one printed page's content onto an Android Canvas by wrapping multi-line text inside a
 * rectangle and tiling up to four images in a two-by-two grid. drawText measures each paragraph
 * against the rectangle width and advances a running baseline until the rectangle height runs out.
 * drawImage sizes one cell from the image count and picks an existing file for each media item. It
 * then decodes the file with power-of-two subsampling, scales it to fit the cell, and centres it
 * inside its cell.
 */
package kr.co.mz.sevendays.viewcontrol.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;

import java.io.File;
import java.util.ArrayList;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.common.Size;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.util.FileUtility;
import kr.co.mz.sevendays.util.ImageUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.util.TextMeasurer;
import kr.co.mz.sevendays.viewcontrol.pdf.data.TextDrawInfo;

public class PaintMan extends ObjectModel {
    /**
     * Pixel margin applied on every side of each image cell, both horizontally and vertically;
     * getOneImageDisplaySize and getImagePoint both rely on it, so changing it resizes and moves
     * all cells together.
     */
    int imageXGap = 5;

    public PaintMan(Context context) {
        super(context);
    }

    /**
     * Draws text top-down inside info's display rect, wrapping by width and stopping silently once
     * less than one line of height remains; text past that point is not drawn and nothing reports
     * it.
     */
    public void drawText(Canvas canvas, TextDrawInfo info, String text) {
        if(text == null) {
            return;
        }

        TextMeasurer mTextMeasurer = new TextMeasurer(info.getTextPaint());

        TextPaint textPaint = info.getTextPaint();
        float multiLinesHeight = 0;
        float avaibleHeight = info.getDisplayRect().height();
        float avaibleWidth = info.getDisplayRect().width();
        int x = info.getDisplayRect().left;
        int y = info.getDisplayRect().top;
        float lineSpacing = info.getLineHeight();

        // An extra spacing value takes precedence; the multiplier is applied only when the extra
        // value is NaN, so the two never combine.
        if (!Float.isNaN(info.getLineSpacingExtra())) {
            lineSpacing += info.getLineSpacingExtra();
        } else if (!Float.isNaN(info.getLineSpacingMultiplier())) {
            lineSpacing *= info.getLineSpacingMultiplier();
        }

        // Java's split drops trailing empty strings, so trailing newlines add no height, while
        // blank lines in the middle each add one line of spacing.
        String[] textArr = text.split("\n");
        boolean isfinish = false;

        if(textArr != null) {
            for (int i = 0; i < textArr.length; ++i) {
                // 빈 문자열일때 여백만큼 시작 높이 증가
                if (textArr[i].length() == 0) {
                    multiLinesHeight += lineSpacing;
                    // A blank line can end drawing too, so later paragraphs are cut off when blank
                    // lines use up the height.
                    if ((avaibleHeight - multiLinesHeight) < lineSpacing) {
                        isfinish = true;
                        break;
                    }
                } else {
                    String text1 = textArr[i];
                    int end;

                    // Each pass draws as many characters as fit in the width and keeps the
                    // remainder; the loop ends when end is 0, either because the paragraph is used
                    // up or because not even one character fits.
                    do {
                        if (mTextMeasurer == null) {
                            end = textPaint.breakText(text1, true, avaibleWidth, null);
                        } else{
                            end = mTextMeasurer.breakText(text1, avaibleWidth, true);
                        }

                        if (end > 0) {
                            multiLinesHeight += lineSpacing;
                            // 한줄로 만들어지는 범위까지 문자열을 자르고, 나머지는 다음줄로 넘기는 기능
                            String drawString = text1.substring(0, end);
                            text1 = text1.substring(end);
                            // The y passed is the text baseline, advanced before drawing, so the
                            // first line's baseline sits one full line spacing below the rect top.
                            canvas.drawText(drawString, x, (y + multiLinesHeight), textPaint);
                        }

                        // For example, with a height of 100 and a line spacing of 30, lines land
                        // at 30, 60 and 90; after the third, 10 is left, which is below 30, so
                        // drawing stops.
                        if ((avaibleHeight - multiLinesHeight) < lineSpacing) {
                            isfinish = true;
                            break;
                        }

                    } while (end > 0);
                }

                if(isfinish) {
                    break;
                }
            }
        }
    }

    /**
     * Decodes images as mutable bitmaps by default.
     */
    public void drawImage(Canvas canvas, Rect imgRect, ArrayList<MediaModel> values) {
        drawImage(canvas, imgRect, values, true);
    }

    /**
     * Throws when imgRect is null but returns quietly for a null or empty list. The list position
     * alone decides each image's cell, so index is advanced for skipped items as well.
     */
    public void drawImage(Canvas canvas, Rect imgRect, ArrayList<MediaModel> values, boolean inMutableOfImageOption) {
        if(imgRect == null) {
            throw new NullPointerException("PaintMan drawImage() : imgRect argument value is null.");
        }

        if(values == null || values.size() == 0) {
            return;
        }

        Rect drawRect = getImageDrawRect(imgRect);
        int index = 0;
        int totalImageCount = values.size();
        Size oneImageDisplaySize = getOneImageDisplaySize(totalImageCount, drawRect);

        for (MediaModel media : values) {

            // Cells can be zero or negative when the rect is smaller than the gaps, and then every
            // item is skipped.
            if ((oneImageDisplaySize.getWidth() <= 0) || (oneImageDisplaySize.getHeight() <= 0)){
                ++index;
                continue;
            }

            String imgFilePath = getImageFilePath(media);
            boolean isEmpty = StringUtility.IsNullOrEmpty(imgFilePath);
            boolean isExist = false;

            if(isEmpty == false) {
                File file = new File(imgFilePath);
                isExist = (file.exists() && file.isFile()) ? true : false;
            }

            if (isEmpty || isExist == false) {
                Log.debug("PDF_TEST", String.format("isEmpty : %b, isExist: %b", isEmpty, isExist));
                ++index;
                continue;
            }

            // The decoded bitmap fits within the cell but may be smaller than it, which
            // getImagePoint offsets for by centring.
            Bitmap bitmap = resizeBitmap(imgFilePath, oneImageDisplaySize.getWidth(), oneImageDisplaySize.getHeight(), inMutableOfImageOption);

            if(bitmap == null) {
                ++index;
                continue;
            }

            Point pt = getImagePoint(index, totalImageCount, drawRect, oneImageDisplaySize, bitmap);
            canvas.drawBitmap(bitmap, pt.x, pt.y, null);

            ++index;
        }
    }

    /**
     * Prefers the middle thumbnail, then the original file, then the small thumbnail, and returns
     * null when none of them exist on disk.
     */
    public String getImageFilePath(MediaModel media) {
        String filePath = media.getSource().getMiddleThumbnailPath();
        if (FileUtility.isExistFile(filePath) == false) {
            filePath = media.getSource().getFilePath();
            if (FileUtility.isExistFile(filePath) == false) {
                filePath = media.getSource().getSmallThumbnailPath();
                if (FileUtility.isExistFile(filePath) == false) {
                    filePath = null;
                }
            }
        }

        return filePath;
    }

    /**
     * Decodes the file with power-of-two subsampling, then scales down by width and, if still too
     * tall, by height, so it fits the cell. It returns null when decoding fails.
     */
    private Bitmap resizeBitmap(String path, int newWidth, int newHeight, boolean inMutableOfImageOption) {
        Bitmap bitmap;
        float fScale = 1;
        Bitmap source = null;

        try {
            int sampleSize = this.getThumbnailSize(path, new Size(newWidth, newHeight));
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inDither = false;
            opts.inMutable = inMutableOfImageOption;
            opts.inSampleSize = sampleSize;
            source = BitmapFactory.decodeFile(path, opts);
        } catch (Exception e) {
            writeLog(e);
        }

        if (source == null) {
            bitmap = null;
        } else {

            float mWidth = 0;
            float mHeight = 0;
            float sWidth = source.getWidth();
            float sHeight = source.getHeight();


            // Scales so the width equals the cell width; fScale is a percentage, so a source
            // 800x600 with a cell of 400x300 gives fScale 50 and 400x300, and the height check
            // below then does nothing.
            if(sWidth > newWidth) {
                mWidth = sWidth / 100;
                fScale = (newWidth / mWidth);
                sWidth *= fScale / 100;
                sHeight *= fScale / 100;
            }
            if(sHeight > newHeight) {
                mHeight = sHeight / 100;
                fScale = (newHeight / mHeight);
                sWidth *= fScale / 100;
                sHeight *= fScale / 100;
            }

            // fScale stays 1 when no scaling was needed, so the decoded source is returned as is;
            // any computed percentage above 1 produces a scaled copy.
            if (fScale > 1) {
                bitmap = Bitmap.createScaledBitmap(source, (int) sWidth, (int) sHeight, true);
            } else {
                bitmap = source;
            }
        }

        return bitmap;
    }

    /**
     * Returns a power-of-two inSampleSize, using 1 when the image size is unknown or no branch
     * applies.
     */
    private int getThumbnailSize(String imagePath, Size displaySize) {
        int thumbnailSize = 1;
        Size imgSize = ImageUtility.getImageSize(imagePath);

        if (imgSize != null) {
            int imgMaxHeight = displaySize.getHeight();
            int imgMaxWidth  = displaySize.getWidth();

            int imgHeight = imgSize.getHeight();
            int imgWidth  = imgSize.getWidth();

            // The first branch compares the image height with the cell width; both branches use
            // the larger image side as the base.
            if (imgHeight > imgMaxWidth) {
                // Rounds log2(larger side / cell limit); for a 4000x3000 image and a cell height
                // of 300, log2(13.33) is about 3.74, which rounds to 4, giving sample size 16. A
                // ratio above 1 gives a negative exponent and a value of 0, which BitmapFactory
                // treats as 1.
                int e = (int)Math.round(Math.log((double)imgMaxHeight / Math.max(imgHeight, imgWidth)) / Math.log(0.5D));
                thumbnailSize = (int)Math.pow(2.0D, e);
            } else if (imgWidth > imgMaxWidth) {
                int e = (int)Math.round(Math.log((double)imgMaxWidth / Math.max(imgHeight, imgWidth)) / Math.log(0.5D));
                thumbnailSize = (int)Math.pow(2.0D, e);
            }
        }

        return thumbnailSize;
    }

    /**
     * One image takes the whole rect, two split it by width, and three or more split it into
     * quarters. For example, a 600x400 rect with 3 images gives 290x190 cells, while a count of 0
     * returns null.
     */
    private Size getOneImageDisplaySize(int totalImagecount, Rect drawRect) {
        Size size = null;

        if(totalImagecount == 1) {
            size = new Size(drawRect.width() - (imageXGap * 2),
                            drawRect.height() - (imageXGap * 2));
        }
        else if(totalImagecount == 2) {
            size = new Size((drawRect.width() / 2) - (imageXGap * 2),
                            drawRect.height() - (imageXGap * 2));
        }
        else if(totalImagecount > 2) {
            size = new Size((drawRect.width() / 2) - (imageXGap * 2),
                            (drawRect.height() / 2) - (imageXGap * 2));
        }

        return size;
    }

    /**
     * Returns a copy of rect, since the inset gap is 0.
     */
    private Rect getImageDrawRect(Rect rect) {
        int gap = 0;
        int left   = rect.left + gap;
        int right  = rect.right - gap;
        int top    = rect.top + gap;
        int bottom = rect.bottom - gap;

        Rect drawRect = new Rect(left, top, right, bottom);

        return drawRect;
    }

    /**
     * Maps list index 0 to 3 onto top-left, top-right, bottom-left and bottom-right slots. Any
     * later index keeps an origin of 0,0 plus the centring offsets.
     */
    private Point getImagePoint(int index, int totalImagecount, Rect drawRect, Size oneImageDisplayRect, Bitmap bitmap)  {
        int x = 0;
        int y = 0;
        int i = index + 1;
        int difx = (oneImageDisplayRect.getWidth() - bitmap.getWidth()) / 2;
        int dify = (oneImageDisplayRect.getHeight() - bitmap.getHeight()) / 2;


        if(i == 1) {
            x = drawRect.left + imageXGap;
            y = drawRect.top  + imageXGap;
        }
        else if(i == 2) {
            // The right column starts at left + cellWidth + 3 gaps, which is the midpoint plus one
            // gap; for width 600, that is 290 + 15 = 305.
            x = drawRect.left + oneImageDisplayRect.getWidth() + (imageXGap * 3);
            y = drawRect.top  + imageXGap;
        }
        else if(i == 3) {
            x = drawRect.left + imageXGap;
            y = drawRect.top + oneImageDisplayRect.getHeight() + (imageXGap * 3);
        }
        else if(i == 4) {
            x = drawRect.left + oneImageDisplayRect.getWidth() + (imageXGap * 3);
            y = drawRect.top  + oneImageDisplayRect.getHeight() + (imageXGap * 3);
        }

        // Centres a smaller bitmap inside its cell by half the leftover width and height.
        x += difx;
        y += dify;

        Point pt = new Point(x, y);

        return pt;
    }
}
