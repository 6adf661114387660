package com.welvorix.photopencilsketchfree.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.welvorix.photopencilsketchfree.R;
import com.welvorix.photopencilsketchfree.effects.ImageEffects;

import java.io.ByteArrayOutputStream;

/**
 * Shows a bitmap fitted and centred in the view with a crop rectangle that can be dragged by its
 * body or resized from its corners. getCroppedImageBytes returns the selected part as PNG bytes.
 * The view is its own touch listener.
 */
public class CroppingView extends View implements View.OnTouchListener{

    private Bitmap bitmap, touchPointBitmap;
    /**
     * cropLeft, cropTop, cropRight and cropBottom are in view pixels. imageLeft, imageTop,
     * imageDisplayWidth and imageDisplayHeight give the bitmap's on-screen rectangle, which bounds
     * every drag.
     */
    private float heightRatio, touchX, touchY, imageLeft, imageTop, cropLeft, cropTop, cropRight, cropBottom;
    private float scaleX, scaleY, bitmapWidth, bitmapHeight, imageDisplayHeight, imageDisplayWidth, rotation, touchRadius, cropSize;
    private Paint paint = new Paint();
    private boolean isDragging, draggingTopLeft, draggingBottomRight, draggingTopRight, draggingBottomLeft;
    /**
     * Mode 0 resizes freely. setAspectRatio gives the other modes these height-to-width factors: 1
     * (mode 1), 0.6666667 (2), 1.5 (3), 1.7777778 (4) and 1.3333334 (5).
     */
    private int aspectMode = 0;

        private Matrix imageMatrix = new Matrix();

        public CroppingView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public CroppingView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }


        /**
         * cropSize is both the initial rectangle width and the smallest side a drag may leave, and
         * touchRadius is the hit distance around each corner. The app icon is loaded so that
         * bitmap and its cached size exist before the first measure.
         */
        public void init(Context ctx)
        {
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            cropSize = ImageEffects.dpToPixels(100, ctx);
            touchRadius = ImageEffects.dpToPixels(25, ctx);
            touchPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.crop_view_touch_point);
            setBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon));
        }

        /**
         * Caches the size that fitImageToView scales from; nothing is refitted or redrawn until
         * the next measure or rotation. A null bitmap throws here.
         */
        public void setBitmap(Bitmap b)
        {
            bitmap = b;
            bitmapHeight = bitmap.getHeight();
            bitmapWidth = bitmap.getWidth();
        }

        @Override
        protected void onAttachedToWindow()
        {
            setOnTouchListener(this);
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow()
        {
            super.onDetachedFromWindow();
            setOnTouchListener(null);
            // After detach the bitmap is recycled and null. onDraw skips drawing, but rotating,
            // flipping or cropping would throw until setBitmap is called again.
            bitmap.recycle();
            bitmap = null;
        }

        /**
         * Resetting at magnitude 360 before the step keeps rotation a multiple of 90 within
         * -360..360, so rotating left from -360 gives -90. The values 0, ±180 and ±360 all take
         * the non-swapped branch of updateImageMatrix.
         */
        public void rotateLeft()
        {
           if (Math.abs(rotation) == 360f)
           {
               rotation = 0f;
           }
           rotation -= 90f;
            updateImageMatrix();
        }

        public void rotateRight()
        {
            if (Math.abs(rotation) == 360f)
            {
                rotation = 0f;
            }
            rotation += 90f;
            updateImageMatrix();
        }

        public void flipHorizontal()
        {
            // The mirrored copy has the same size, so the cached dimensions and imageMatrix stay
            // valid.
            bitmap = flipBitmap(bitmap, false);
            invalidate();
        }

        /**
         * true mirrors top-to-bottom and false left-to-right. createBitmap shifts the negatively
         * scaled result back to non-negative coordinates, so the output keeps the source's size.
         */
        public static Bitmap flipBitmap(Bitmap toFlip, boolean vertical)
        {
            Matrix matrix = new Matrix();
            if(vertical){
                matrix.preScale(1, -1);
            }else {
                matrix.preScale(-1, 1);
            }

            return Bitmap.createBitmap(toFlip, 0, 0, toFlip.getWidth(), toFlip.getHeight(), matrix, true);

        }

        public void flipVertical()
        {
            bitmap = flipBitmap(bitmap, true);
            invalidate();
        }

        private void updateImageMatrix()
        {
            imageMatrix.reset();
            // get the scale values and use the smaller value
            float scale = Math.min((float)getMeasuredWidth()/bitmap.getHeight(), (float)getMeasuredHeight()/bitmap.getWidth());

            if (Math.abs(rotation) == 90f || Math.abs(rotation) == 270f) // if true, we're rotating by 90 or 270 degrees so we initialize display height and width accordingly
            {
                // In the 90/270 case the bitmap's height runs across the screen, so the scale
                // above divides the view width by bitmap height and the view height by bitmap
                // width. With a 1080x1920 view and a 4000x3000 bitmap, scale = min(0.36, 0.48) =
                // 0.36. The footprint is then 1080x1440 at imageLeft 0 and imageTop 240.
                imageDisplayHeight = bitmap.getWidth() * scale;
                imageDisplayWidth = bitmap.getHeight() * scale;
                imageLeft = (getMeasuredWidth() - imageDisplayWidth) / 2;
                imageTop = (getMeasuredHeight() - imageDisplayHeight) / 2;
                // These place the unrotated bitmap, whose on-screen width is imageDisplayHeight
                // and height imageDisplayWidth, so its centre is the view centre. Rotating about
                // that centre then lands it exactly on imageLeft/imageTop. In the example above
                // pivotX = -180 and pivotY = 420.
                float pivotX = (getMeasuredWidth() - imageDisplayHeight)/2;
                float pivotY = (getMeasuredHeight() - imageDisplayWidth)/2;
                imageMatrix.preTranslate(pivotX, pivotY);
                imageMatrix.postScale(scale, scale, pivotX, pivotY);
            }
            else
            {
                fitImageToView(); // here we just fit the image to the view normally and center it
                imageLeft = (getMeasuredWidth()/2) - (imageDisplayWidth/2);
                imageTop = (getMeasuredHeight()/2) - (imageDisplayHeight/2);
            }

            // handles how we rotate. pivot = center
            imageMatrix.postRotate(rotation, getMeasuredWidth()/2, getMeasuredHeight()/2);
            // The crop rectangle is re-centred at its default size on every rotation, replacing a
            // dragged or aspect-set rectangle. Its height comes from heightRatio, not aspectMode.
            updateCropRect();
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            // Every measure pass rebuilds the unrotated matrix and re-centres the crop rectangle,
            // so a stored rotation is not reapplied here and any dragged crop is replaced.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            fitImageToView();
            updateCropRect();
        }

        /**
         * Fits the bitmap inside the view keeping its proportions and centres it. A 4000x3000
         * bitmap in a 1080x1920 view gets scales 0.27 and 0.64, takes 0.27 and is shown 1080x810
         * at (0, 555).
         */
        private void fitImageToView()
        {
            scaleX = (float)this.getMeasuredWidth()/bitmapWidth;
            scaleY = (float)this.getMeasuredHeight()/bitmapHeight;
            float minScale = Math.min(scaleX, scaleY);
            imageDisplayHeight = bitmapHeight * minScale;
            imageDisplayWidth = bitmapWidth * minScale;
            // getMeasuredWidth()/2 is integer division, so an odd width loses half a pixel here.
            imageLeft = (getMeasuredWidth()/2) - (imageDisplayWidth/2);
            imageTop = (getMeasuredHeight()/2) - (imageDisplayHeight/2);
            imageMatrix.reset();
            // This order matters
            imageMatrix.preTranslate(imageLeft, imageTop);
            // The translation is applied to the bitmap first and scaling pivots on that translated
            // corner, so the corner stays at (imageLeft, imageTop) and only the size changes.
            imageMatrix.postScale(minScale, minScale, imageLeft, imageTop );


            // fall back to a small crop size if the crop size reaches the image height
            if (cropSize >= imageDisplayHeight)
            {
                // Once lowered, cropSize stays at 20dp for later passes, which also lowers the
                // smallest side that drags allow.
                cropSize = ImageEffects.dpToPixels(20, getContext());
            }

            // A zero measured width makes this Infinity or NaN. The default crop height is
            // cropSize times this, so in a 1080x1920 view a 300 px width gives a 533 px height.
            heightRatio = (float)getMeasuredHeight()/getMeasuredWidth();
            Log.d("DEBUG", "Ratio : "+heightRatio);
        }

        /**
         * Centres the rectangle horizontally with width cropSize and height cropSize*heightRatio,
         * cut at the image bottom; aspectMode is not consulted.
         */
        private void updateCropRect()
        {
            // Get the top left corner of the rectangle
            cropLeft = (getMeasuredWidth()/2) - (cropSize/2);
            cropTop = (getMeasuredHeight()/2) - (cropSize/2);
            cropRight = cropLeft+cropSize;
            cropBottom = Math.min(cropTop+(cropSize*heightRatio), imageTop+imageDisplayHeight);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom)
        {
            super.onLayout(changed, left, top, right, bottom);
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            canvas.drawColor(0xFFA99395);
            if (bitmap !=null)
            {
                canvas.drawBitmap(bitmap, imageMatrix, null);

                // The paint is shared and left in FILL mode by the overlay below, so style, width
                // and colour are reset on each frame.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(5);
                paint.setColor(0xFFB0B0B0);
                canvas.drawRect(new RectF(cropLeft, cropTop, cropRight, cropBottom), paint);
                float squareThirdHeight = (cropBottom - cropTop) / 3;
                float squareThirdWidth = (cropRight - cropLeft) / 3;
                // Guide lines
                paint.setStrokeWidth(2);
                canvas.drawLine(cropLeft, cropTop + squareThirdHeight, cropRight, cropTop + squareThirdHeight, paint);
                canvas.drawLine(cropLeft, cropTop + (squareThirdHeight * 2), cropRight, cropTop + (squareThirdHeight * 2), paint);
                canvas.drawLine(cropLeft + squareThirdWidth, cropTop, cropLeft + squareThirdWidth, cropBottom, paint);
                canvas.drawLine(cropLeft + (squareThirdWidth * 2), cropTop, cropLeft + (squareThirdWidth * 2), cropBottom, paint);

                // Draw the image overlay around the cropping rectangle. TOP, LEFT, BOTTOM, RIGHT.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0x66000000);
                paint.setStrokeWidth(0);
                // The four bands tile the area outside the crop rectangle without overlapping, so
                // the translucent black is applied once everywhere; overlapping bands would show
                // darker strips.
                canvas.drawRect(new RectF(0, 0, getMeasuredWidth(), cropTop), paint);
                canvas.drawRect(new RectF(0, cropTop, cropLeft,getMeasuredHeight()), paint);
                canvas.drawRect(new RectF(cropLeft, cropBottom, getMeasuredWidth(), getMeasuredHeight()), paint);
                canvas.drawRect(new RectF(cropRight, cropTop, getMeasuredWidth(), cropBottom), paint);

                // Draw the touch points
                canvas.drawBitmap(touchPointBitmap, cropLeft - (touchPointBitmap.getWidth()/2), cropTop-(touchPointBitmap.getHeight()/2), null);
                // Handles are centred on the corners and drawn after the overlay so they are not
                // dimmed.
                canvas.drawBitmap(touchPointBitmap, cropRight - (touchPointBitmap.getWidth()/2), cropTop-(touchPointBitmap.getHeight()/2), null);
                canvas.drawBitmap(touchPointBitmap, cropLeft - (touchPointBitmap.getWidth()/2), cropBottom-(touchPointBitmap.getHeight()/2), null);
                canvas.drawBitmap(touchPointBitmap, cropRight - (touchPointBitmap.getWidth()/2), cropBottom-(touchPointBitmap.getHeight()/2), null);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            float x = event.getX();
            float y = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                // Check if we can move the rectangle
                if (x > (cropLeft+touchRadius) && x < (cropRight-touchRadius) && y > (cropTop+touchRadius) && y < (cropBottom+touchRadius))
                {
                    // The body zone is the rectangle inset by touchRadius on the left, right and
                    // top. Its strict bounds, against the inclusive corner tests below, make a
                    // body hit and a corner hit exclusive along x.
                    isDragging = true;
                    touchX = event.getX();
                    touchY = event.getY();
                }
                else
                {
                    isDragging = false;
                }

                // The next 4 if statements are for checking if we touched close to a corner so we can drag it to resize the crop rectangle
                if (x >= (cropLeft-touchRadius) && x <= (cropLeft+touchRadius) && y >= (cropTop-touchRadius) && y <= (cropTop+touchRadius))
                {
                    // With the 100dp cropSize and 25dp touchRadius the corner zones never overlap.
                    // Once cropSize drops to 20dp, a small rectangle can set several flags, and
                    // the else-if chain under ACTION_MOVE then prefers top-left, bottom-right,
                    // top-right, bottom-left in that order.
                    touchX = event.getX();
                    touchY = event.getY();
                    draggingTopLeft = true;
                }
                else
                {
                    draggingTopLeft = false;
                }

                if (x >= (cropRight-touchRadius) && x <= (cropRight+touchRadius) && y >= (cropTop-touchRadius) && y <= (cropTop+touchRadius))
                {
                    touchX = event.getX();
                    touchY = event.getY();
                    draggingTopRight = true;
                }
                else
                {
                    draggingTopRight = false;
                }

                if (x >= (cropRight-touchRadius) && x <= (cropRight+touchRadius) && y >= (cropBottom-touchRadius) && y <= (cropBottom+touchRadius))
                {
                    touchX = event.getX();
                    touchY = event.getY();
                    draggingBottomRight = true;
                }
                else
                {
                    draggingBottomRight = false;
                }

                if (x >= (cropLeft-touchRadius) && x <= (cropLeft+touchRadius) && y >= (cropBottom-touchRadius) && y <= (cropBottom+touchRadius))
                {
                    touchX = event.getX();
                    touchY = event.getY();
                    draggingBottomLeft = true;
                }
                else
                {
                    draggingBottomLeft = false;
                }
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE)
            {
                if (isDragging)
                {
                    float xOffset = x - touchX;
                    float yOffset = y - touchY;
                    // if the crop rectangle is within the bounds of the image on screen, translate left/right and up/down
                    if ((cropLeft+xOffset) >= imageLeft &&
                            (cropRight+xOffset) <= (imageLeft+imageDisplayWidth))
                    {
                        // Each axis is tested separately, so the rectangle keeps sliding along an
                        // image edge it has reached. A step that would cross the edge is dropped
                        // whole, which can leave a gap narrower than that step.
                        cropLeft +=xOffset;
                        cropRight +=xOffset;
                    }
                    if ((cropTop+yOffset) >= imageTop &&
                            (cropBottom+yOffset) <= (imageTop+imageDisplayHeight))
                    {
                        cropTop +=yOffset;
                        cropBottom +=yOffset;
                    }

                }
                if (draggingTopLeft)
                {
                    moveTopLeft(x, y);
                }
                else if (draggingBottomRight)
                {
                    moveBottomRight(x, y);
                }
                else if (draggingTopRight)
                {
                    moveTopRight(x, y);
                }
                else if (draggingBottomLeft)
                {
                    moveBottomLeft(x, y);
                }

                // Storing the latest point makes every move a per-event delta rather than a
                // distance from the down point.
                touchX = x;
                touchY = y;
            }



            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                // our actions are being stopped now that the ACTION_UP was issued, so we set all flags here to false.
                isDragging = false;
                draggingBottomRight = false;
                draggingBottomLeft = false;
                draggingTopRight = false;
                draggingTopLeft = false;
            }
            // Returning true consumes the event, which is what keeps the ACTION_MOVE and ACTION_UP
            // events of the gesture arriving here.
            invalidate();
            return true;
        }

        private void moveBottomLeft(float x, float y)
        {
            // Both finger deltas are truncated to int, and touchX/touchY advance on every move
            // event, so a drag slower than one pixel per event never moves the corner.
            int xOffset = (int) (x-touchX);
            int yOffset = (int) (y-touchY);
            if (aspectMode == 1)
            {

                // The larger delta drives the resize. Dragging this corner left (negative xOffset)
                // widens the rectangle, so the bottom moves down by the same amount. In the else
                // branch, moving down (positive yOffset) widens it by moving the left edge left.
                if (Math.abs(xOffset) > Math.abs(yOffset))
                {
                    // If the left side of the crop rectangle will not be off the left side of the screen
                    // and also will not go past the right side, and the bottom won't be off the outside of the screen
                    // and it won't overlap the top of the crop rectangle, do the resizing
                    if (cropLeft + xOffset >= imageLeft &&
                            cropLeft + xOffset <= (cropRight - cropSize) &&
                            cropBottom + -xOffset >= (cropTop + cropSize) &&
                            cropBottom + -xOffset < imageTop + imageDisplayHeight)
                    {
                        cropLeft += xOffset;
                        cropBottom += -xOffset;
                    }
                }
                // otherwise the vertical movement drives the resize
                else
                {
                    if (cropLeft + -yOffset >= imageLeft &&
                            cropLeft + -yOffset <= (cropRight - cropSize) &&
                            cropBottom + yOffset >= (cropTop + cropSize) &&
                            cropBottom + yOffset < imageTop + imageDisplayHeight)
                    {
                        cropLeft += -yOffset;
                        cropBottom += yOffset;
                    }
                }
            }
            else if (aspectMode == 3)
            {

                if (Math.abs(xOffset) > Math.abs(yOffset))
                {
                    // If the left side of the crop rectangle will not be off the left side of the screen
                    // and also will not go past the right side, and the bottom won't be off the outside of the screen
                    // and it won't overlap the top of the crop rectangle, do the resizing
                    if (cropLeft + xOffset >= imageLeft &&
                            cropLeft + xOffset <= (cropRight - cropSize) &&
                            cropBottom + -xOffset >= (cropTop + cropSize) &&
                            cropBottom + -xOffset * 1.5f < imageTop + imageDisplayHeight)
                    {
                        cropLeft += xOffset;
                        // The height step is the width step times the mode's factor, so the ratio
                        // set by setAspectRatio holds. For example, 300x450 dragged 10 left
                        // becomes 310x465, still 1.5.
                        cropBottom += -xOffset * 1.5f;
                    }
                }
                // otherwise the vertical movement drives the resize
                else
                {
                    if (cropLeft + -yOffset >= imageLeft &&
                            cropLeft + -yOffset <= (cropRight - cropSize) &&
                            cropBottom + yOffset >= (cropTop + cropSize) &&
                            cropBottom + yOffset * 1.5f < imageTop + imageDisplayHeight)
                    {
                        cropLeft += -yOffset;
                        cropBottom += yOffset * 1.5f;
                    }
                }
            }
            else if (aspectMode == 5)
            {

                if (Math.abs(xOffset) > Math.abs(yOffset))
                {
                    // If the left side of the crop rectangle will not be off the left side of the screen
                    // and also will not go past the right side, and the bottom won't be off the outside of the screen
                    // and it won't overlap the top of the crop rectangle, do the resizing
                    if (cropLeft + xOffset >= imageLeft &&
                            cropLeft + xOffset <= (cropRight - cropSize) &&
                            cropBottom + -xOffset >= (cropTop + cropSize) &&
                            cropBottom + -xOffset * 1.3333334f < imageTop + imageDisplayHeight)
                    {
                        cropLeft += xOffset;
                        cropBottom += -xOffset * 1.3333334f;
                    }
                }
                // otherwise the vertical movement drives the resize
                else
                {
                    if (cropLeft + -yOffset >= imageLeft &&
                            cropLeft + -yOffset <= (cropRight - cropSize) &&
                            cropBottom + yOffset >= (cropTop + cropSize) &&
                            cropBottom + yOffset * 1.3333334f < imageTop + imageDisplayHeight)
                    {
                        cropLeft += -yOffset;
                        cropBottom += yOffset * 1.3333334f;
                    }
                }
            }
            else if (aspectMode == 4)
            {

                if (Math.abs(xOffset) > Math.abs(yOffset))
                {
                    // If the left side of the crop rectangle will not be off the left side of the screen
                    // and also will not go past the right side, and the bottom won't be off the outside of the screen
                    // and it won't overlap the top of the crop rectangle, do the resizing
                    if (cropLeft + xOffset >= imageLeft &&
                            cropLeft + xOffset <= (cropRight - cropSize) &&
                            cropBottom + -xOffset >= (cropTop + cropSize) &&
                            cropBottom + -xOffset * 1.7777778f < imageTop + imageDisplayHeight)
                    {
                        cropLeft += xOffset;
                        cropBottom += -xOffset * 1.7777778f;
                    }
                }
                // otherwise the vertical movement drives the resize
                else
                {
                    if (cropLeft + -yOffset >= imageLeft &&
                            cropLeft + -yOffset <= (cropRight - cropSize) &&
                            cropBottom + yOffset >= (cropTop + cropSize) &&
                            cropBottom + yOffset * 1.7777778f < imageTop + imageDisplayHeight)
                    {
                        cropLeft += -yOffset;
                        cropBottom += yOffset * 1.7777778f;
                    }
                }
            }
            else if (aspectMode == 2)
            {
                if (Math.abs(xOffset) > Math.abs(yOffset))
                {
                    // If the left side of the crop rectangle will not be off the left side of the screen
                    // and also will not go past the right side, and the bottom won't be off the outside of the screen
                    // and it won't overlap the top of the crop rectangle, do the resizing
                    if (cropLeft + xOffset >= imageLeft &&
                            (cropLeft + xOffset) <= (cropRight-cropSize) &&
                        (cropBottom + -xOffset) >=
                            (cropTop+cropSize) &&
                        (cropBottom + -xOffset) < (imageTop+imageDisplayHeight))
                    {
                        cropLeft+=xOffset;
                        cropBottom+=-xOffset*0.6666667f;
                    }
                }
                else
                {
                    if ((cropLeft + -yOffset) >= imageLeft &&
                            (cropLeft + -yOffset) <= (cropRight-cropSize) &&
                        (cropBottom + yOffset) >=
                            (cropTop+cropSize) &&
                        (cropBottom + yOffset)
                            < (imageTop+imageDisplayHeight))
                    {
                        cropLeft+=-yOffset;
                        cropBottom+=yOffset*0.6666667f;
                    }
                }
            }
            else if (aspectMode == 0)
            {
                // In free mode each edge moves on its own axis and stops at the image edge or when
                // its side would fall below cropSize.
                if (cropLeft + xOffset >= imageLeft &&
                        (cropLeft + xOffset) <= (cropRight-cropSize))
                {
                    cropLeft+=xOffset;
                }
                if ((cropBottom + yOffset) >= (cropTop+cropSize) &&
                    (cropBottom + yOffset) <= (imageTop+imageDisplayHeight))
                {
                    cropBottom+=yOffset;
                }
            }

        }

        /**
         * Only modes 0, 1, 3 and 5 have a branch here; in modes 2 and 4 the bottom-right corner
         * does not move.
         */
        private void moveBottomRight(float x, float y)
        {
            int xOffset = (int) (x-touchX);
            int yOffset = (int) (y-touchY);
            if (aspectMode == 1)
            {
                if (Math.abs(xOffset) > Math.abs(yOffset))
                {
                    // The larger delta drives both edges, so the corner follows the diagonal and
                    // width and height change together.
                    yOffset = xOffset;
                }

                if (cropRight + yOffset >= cropLeft + cropSize &&
                        (cropRight + yOffset) <= imageLeft + imageDisplayWidth &&
                        (cropBottom + yOffset) >=
                                (cropTop+cropSize) &&
                        (cropBottom + yOffset) < (imageTop+imageDisplayHeight))
                {
                    cropRight+=yOffset;
                    cropBottom+=yOffset;
                }
            }
            else if (aspectMode == 3)
            {
                if (Math.abs(xOffset) > Math.abs(yOffset))
                {
                    yOffset = xOffset;
                }

                if (cropRight + yOffset >= cropLeft + cropSize &&
                        (cropRight + yOffset) <= imageLeft + imageDisplayWidth &&
                        (cropBottom + yOffset) >=
                                (cropTop+cropSize) &&
                        (cropBottom + yOffset*1.5f) < (imageTop+imageDisplayHeight))
                {
                    cropRight+=yOffset;
                    cropBottom+=(yOffset*1.5f);
                }
            }
            else if (aspectMode == 5)
            {
                if (Math.abs(xOffset) > Math.abs(yOffset))
                {
                    yOffset = xOffset;
                }

                if (cropRight + yOffset >= cropLeft + cropSize &&
                        (cropRight + yOffset) <= imageLeft + imageDisplayWidth &&
                        (cropBottom + yOffset) >=
                                (cropTop+cropSize) &&
                        (cropBottom + yOffset*1.3333334f) < (imageTop+imageDisplayHeight))
                {
                    cropRight+=yOffset;
                    cropBottom+=(yOffset*1.3333334f);
                }
            }
            else if (aspectMode == 0)
            {
                if ((cropRight + xOffset) >= (cropLeft+cropSize) &&
                        (cropRight + xOffset) <= imageLeft + imageDisplayWidth)
                {
                    cropRight+=xOffset;
                }
                if ((cropBottom + yOffset) >= (cropTop+cropSize) &&
                        (cropBottom + yOffset) <= (imageTop+imageDisplayHeight))
                {
                    cropBottom+=yOffset;
                }
            }
        }

        /**
         * Only modes 0, 1, 3 and 5 have a branch here; in modes 2 and 4 the top-left corner does
         * not move.
         */
        private void moveTopLeft(float x, float y)
        {
            int xOffset = (int) (x-touchX);
            int yOffset = (int) (y-touchY);
            if (aspectMode == 1)
            {
                if (Math.abs(xOffset) > Math.abs(yOffset))
                {
                    yOffset = xOffset;
                }
                if (cropLeft + yOffset >= imageLeft &&
                        (cropLeft + yOffset) <= (cropRight-cropSize) &&
                        (cropTop + yOffset >= imageTop) &&
                        (cropTop + yOffset <= (cropBottom-cropSize)))
                {
                    // Moving this corner up-left gives negative deltas, which grow the rectangle.
                    // The upper limits keep each side at least cropSize long.
                    cropLeft+=yOffset;
                    cropTop+=yOffset;
                }
            }
            else if (aspectMode == 0)
            {
                if (cropLeft + xOffset >= imageLeft &&
                        (cropLeft + xOffset) <= (cropRight-cropSize))
                {
                    cropLeft+=xOffset;
                }
                if ((cropTop + yOffset) >= imageTop &&
                        (cropTop + yOffset) <= (cropBottom-cropSize))
                {
                    cropTop+=yOffset;
                }
            }
            else if (aspectMode == 3)
            {
                if (Math.abs(xOffset) > Math.abs(yOffset))
                {
                    yOffset = xOffset;
                }
                if (cropLeft + yOffset >= imageLeft &&
                        (cropLeft + yOffset) <= (cropRight-cropSize) &&
                        (cropTop + yOffset*1.5f >= imageTop) &&
                        (cropTop + yOffset <= (cropBottom-cropSize)))
                {
                    cropLeft+=yOffset;
                    cropTop+=(yOffset*1.5f);
                }
            }
            else if (aspectMode == 5)
            {
                if (Math.abs(xOffset) > Math.abs(yOffset))
                {
                    yOffset = xOffset;
                }
                if (cropLeft + yOffset >= imageLeft &&
                        (cropLeft + yOffset) <= (cropRight-cropSize) &&
                        (cropTop + yOffset*1.3333334f >= imageTop) &&
                        (cropTop + yOffset <= (cropBottom-cropSize)))
                {
                    cropLeft+=yOffset;
                    cropTop+=(yOffset*1.3333334f);
                }
            }
        }

        /**
         * Only modes 0, 1, 3 and 5 have a branch here; in modes 2 and 4 the top-right corner does
         * not move.
         */
        private void moveTopRight(float x, float y)
        {
            int xOffset = (int) (x-touchX);
            int yOffset = (int) (y-touchY);
            if (aspectMode == 1)
            {
                // Dragging right widens the rectangle, paired with the top moving up by the same
                // amount. In the else branch, moving up (negative yOffset) widens it to the right.
                if (Math.abs(xOffset) > Math.abs(yOffset))
                {
                    // if the right side of screen is more than the crop rectangle will be, we move
                    // and if the right side of screen is less than the combined width of the crop rectangle
                    // and the image width
                    if ((cropRight + xOffset) >= (cropLeft+cropSize) &&
                            (cropRight + xOffset) <= (imageLeft+imageDisplayWidth) &&
                            (cropTop + -xOffset) >=
                                    imageTop &&
                            (cropTop + -xOffset) <= (cropBottom-cropSize))
                    {
                        // if the image top + top of the crop rectangle is less than the top of screen, we move it
                        // and if the top of the screen + image height is less than top of crop rectangle - crop height, we move it
                        cropRight+=xOffset;
                        cropTop+=-xOffset;
                    }
                }
                else
                {
                    if ((cropRight + -yOffset) >= (cropLeft+cropSize) &&
                            (cropRight + -yOffset) <= (imageLeft+imageDisplayWidth) &&
                            (cropTop + yOffset >= imageTop) &&
                            (cropTop + yOffset <= (cropBottom-cropSize)))
                    {
                        cropRight += -yOffset;
                        cropTop += yOffset;
                    }
                }
            }
            else if (aspectMode == 3)
            {
                if (Math.abs(xOffset) > Math.abs(yOffset))
                {
                    // if the right side of screen is more than the crop rectangle will be, we move
                    // and if the right side of screen is less than the combined width of the crop rectangle
                    // and the image width
                    if ((cropRight + xOffset) >= (cropLeft+cropSize) &&
                            (cropRight + xOffset) <= (imageLeft+imageDisplayWidth) &&
                            (cropTop + -xOffset*1.5f) >=
                                    imageTop &&
                            (cropTop + -xOffset) <= (cropBottom-cropSize))
                    {
                        // if the image top + top of the crop rectangle is less than the top of screen, we move it
                        // and if the top of the screen + image height is less than top of crop rectangle - crop height, we move it
                        cropRight+=xOffset;
                        cropTop+=(-xOffset*1.5f);
                    }
                }
                else
                {
                    if ((cropRight + -yOffset) >= (cropLeft+cropSize) &&
                        (cropRight + -yOffset) <= (imageLeft+imageDisplayWidth) &&
                        (cropTop + yOffset*1.5f >= imageTop) &&
                        (cropTop + yOffset <= (cropBottom-cropSize)))
                    {
                        cropRight+=-yOffset;
                        cropTop+=(yOffset*1.5f);
                    }
                }
            }
            else if (aspectMode == 5)
            {
                if (Math.abs(xOffset) > Math.abs(yOffset))
                {
                    // if the right side of screen is more than the crop rectangle will be, we move
                    // and if the right side of screen is less than the combined width of the crop rectangle
                    // and the image width
                    if ((cropRight + xOffset) >= (cropLeft+cropSize) &&
                            (cropRight + xOffset) <= (imageLeft+imageDisplayWidth) &&
                            (cropTop + -xOffset*1.3333334f) >=
                                    imageTop &&
                            (cropTop + -xOffset) <= (cropBottom-cropSize))
                    {
                        // if the image top + top of the crop rectangle is less than the top of screen, we move it
                        // and if the top of the screen + image height is less than top of crop rectangle - crop height, we move it
                        cropRight+=xOffset;
                        cropTop+=(-xOffset*1.3333334f);
                    }
                }
                else
                {
                    if ((cropRight + -yOffset) >= (cropLeft+cropSize) &&
                        (cropRight + -yOffset) <= (imageLeft+imageDisplayWidth) &&
                        (cropTop + yOffset*1.3333334f >= imageTop) &&
                        (cropTop + yOffset <= (cropBottom-cropSize)))
                    {
                        cropRight+=-yOffset;
                        cropTop+=(yOffset*1.3333334f);
                    }
                }
            }
            else if (aspectMode == 0)
            {
                if ((cropRight + xOffset) >= (cropLeft+cropSize) &&
                        (cropRight + xOffset) <= imageLeft + imageDisplayWidth)
                {
                    cropRight+=xOffset;
                }
                if (cropTop + yOffset >= imageTop &&
                        (cropTop + yOffset) <= (cropBottom-cropSize))
                {
                    cropTop+=yOffset;
                }
            }
        }

        public byte[] getCroppedImageBytes()
        {
            // The crop origin relative to the image; the crop fields stay in view pixels, so the
            // rectangle on screen stays where it is.
            float originTop = cropTop - imageTop;
            float originLeft = cropLeft - imageLeft;
            Matrix matrix = new Matrix();
            // Because we're only working with an image view, rotating by 90 degrees will also rotate the offset left/right/top/bottom
            // we fix this by selecting a pivot point when rotating the entire image before cropping
            matrix.postRotate(rotation, this.getMeasuredWidth() >> 1, this.getMeasuredHeight());
            // For 90/270 the rotated copy has width and height swapped, matching the orientation
            // the crop was drawn over.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true); // rotating bitmap
            float ratioX;
            float ratioY;

            if (Math.abs(rotation) == 90f || Math.abs(rotation) == 270f)
            {
                // The swapped dimensions match the scale updateImageMatrix used for 90/270, so
                // factor equals the on-screen scale in both branches.
                ratioX = ((float)this.getMeasuredWidth()/bitmap.getHeight());
                ratioY = ((float)this.getMeasuredHeight()/bitmap.getWidth());
            }
            else
            {
                ratioX = ((float)this.getMeasuredWidth()/bitmap.getWidth());
                ratioY = ((float)this.getMeasuredHeight()/bitmap.getHeight());
            }

            // Use the smaller ratio
            float factor = Math.min(ratioX, ratioY);
            // Width and height of the crop rectangle on screen
            float deltaX = cropRight - cropLeft;
            float deltaY = cropBottom - cropTop;
            // Convert the crop origin into image coordinates
            originLeft /= factor;
            // Dividing screen pixels by the display scale gives bitmap pixels. With the image at
            // (0,555), scale 0.27 and a 300x300 crop at (100,655), the origin becomes (370,370)
            // after int truncation and the size 1111x1111.
            originTop /= factor;

            // Turn the view height/width into image height/width coordinates and crop only the
            // part of the rectangle that lies on the rotated bitmap.
            int left = Math.max(0, (int) originLeft), top = Math.max(0, (int) originTop);
            Bitmap croppedBitmap = Bitmap.createBitmap(rotatedBitmap, left, top,
                    Math.min((int) originLeft + (int) (deltaX / factor), rotatedBitmap.getWidth()) - left,
                    Math.min((int) originTop + (int) (deltaY / factor), rotatedBitmap.getHeight()) - top);

            // get the cropped bitmap as a byte array
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 has no effect. Both intermediate
            // bitmaps are recycled once the bytes are taken, unless createBitmap handed back the
            // shown bitmap itself (no rotation, or a crop of the whole of it).
            croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            if (rotatedBitmap != bitmap)
            {
                rotatedBitmap.recycle();
            }
            if (croppedBitmap != bitmap)
            {
                croppedBitmap.recycle();
            }

            return byteArray;
        }

        /**
         * Keeps the top-left corner and sets width cropSize with height cropSize times the mode's
         * factor, so cropSize 300 in mode 3 gives 300x450. Mode 0 or any other value leaves the
         * rectangle as it is. The new size is not checked against the image bounds.
         */
        public void setAspectRatio(int mode)
        {
            // set the values of the rectangle originally based on the default left,top,etc values and cropsize.
            if (mode == 1)
            {
                cropRight = cropLeft + cropSize;
                cropBottom = cropTop + cropSize;
            }
            else if (mode == 3)
            {
                cropRight = cropLeft + cropSize;
                cropBottom = cropTop + (cropSize * 1.5f);
            }
            else if (mode == 5)
            {
                cropRight = cropLeft + cropSize;
                cropBottom = cropTop + (cropSize * 1.3333334f);
            }
            else if (mode == 4)
            {
                cropRight = cropLeft + cropSize;
                cropBottom = cropTop + (cropSize * 1.7777778f);
            }
            else if (mode == 2)
            {
                cropRight = cropLeft + cropSize;
                cropBottom = cropTop + (cropSize * 0.6666667f);
            }
            // A mode with no branch in the move methods still allows body drags but no corner
            // resizing.
            aspectMode = mode;
            invalidate();
        }

    }
