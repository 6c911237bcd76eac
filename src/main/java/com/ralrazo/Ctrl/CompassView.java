/*
 * Draws a compass dial that the user turns by dragging, with an owner icon near its bottom and a
 * marker placed by one of eight named directions. init runs on the first size change, loading and
 * scaling the bitmaps; onSizeChanged then centres a square dial and places the icon. Drags add
 * angle to degree and redraw. On release, the listener gets the start and end angles, and a tap
 * near the marker shows clickTip. When the rotated marker is within 22.5° of straight down, a
 * two-bitmap flash runs and, once, shows vibrateTip and vibrates. A listener must be set before
 * any touch, and setDirection must be called before a marker can be drawn.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class CompassView extends View {

    /**
     * Maps the eight Chinese compass-point names to eighth-turns clockwise from north (正北 north 0
     * through 西北 north-west 7); onDraw multiplies the index by π/4.
     */
    public final static HashMap<String, Integer> directionIndex = new HashMap<String, Integer>();

    static {
        directionIndex.put("正北", 0);
        directionIndex.put("东北", 1);
        directionIndex.put("正东", 2);
        directionIndex.put("东南", 3);
        directionIndex.put("正南", 4);
        directionIndex.put("西南", 5);
        directionIndex.put("正西", 6);
        directionIndex.put("西北", 7);
    }

    public Context context;
    public Resources resources;

    public Bitmap compassBitmap;

    public Bitmap hosterBitmap;
    public Bitmap directionBitmap;

    public String direction;
    public String clickTip;
    public String vibrateTip;
    public Doublication lightAnimation;

    public float startDegree;
    public float endDegree;
    public Paint paint;
    public Rect dialRect;
    public PaintFlagsDrawFilter drawFilter;
    /**
     * offsetX and offsetY are the dial's top-left corner in the view; centerX and centerY are the
     * view centre, which is both the rotation pivot and the drag reference.
     */
    public float centerX, centerY, offsetX, offsetY, hosterX, hosterY;
    public int dialHeight, dialSize;
    public float degree;
    public float lastX, lastY;

    /**
     * The marker's last drawn top-left (relative to the dial) and its half size; onDraw writes
     * them and the touch listener reads them for its tap test.
     */
    public float lightHalfWidth, lightHalfHeight, lightX, lightY;

    public int margin = 0;
    public int screenWidth = 0;
    public float scale = 1;
    /**
     * Extra pixels added on every side of the marker's box when testing a tap.
     */
    public float clickTolerance = 40;//单位是像素，

    public onActionUpListener actionUpListener;

    public static interface onActionUpListener {
        public void onDragStateChanged(boolean dragging);

        public void onActionUp(final float startDegree, final float endDegree);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        resources = context.getResources();
    }

    //根据设计高度换算好缩放系数后，再调用此方法缩放图像。不可重复调用
    public static Bitmap scaleBitmap(Bitmap bitmap, int heightB) {
        // Scales so that the longer side becomes heightB while keeping the aspect ratio; for
        // example, 200x100 with heightB 50 gives 50x25. The source is then recycled and must not
        // be used again.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int longSide = Math.max(w, h);
        int height = Math.min(w, h) * heightB / longSide;
        Bitmap sbitmap = null;
        if (w > h)
            sbitmap = Bitmap.createScaledBitmap(bitmap, heightB, height, true);
        else
            sbitmap = Bitmap.createScaledBitmap(bitmap, height, heightB, true);
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
        return sbitmap;
    }

    /**
     * After the first call, the cached value is returned. On the first call, if the view height is
     * already known and is below the display width, the height is used and scale becomes height
     * over width: 720 against 1080 gives 720 and a scale of about 0.667.
     */
    private int getScreenWidth() {
        if (screenWidth > 0) {
            return screenWidth;
        }
        if (screenWidth == 0) {
            screenWidth = resources.getDisplayMetrics().widthPixels;
        }
        int height = getHeight();
        if (height > 0 && height < screenWidth) {
            scale = height / (1.0f * screenWidth);
            screenWidth = height;
        }
        return screenWidth;
    }

    private int getCircleWidth() {
        return screenWidth - getMargin() * 2;
    }

    public int getMargin() {
        if (margin == 0) {
            // 3 dp in pixels, computed once; a density of 2 gives 6.
            margin = (int) (3f * getContext().getResources().getDisplayMetrics().density);
        }
        return margin;
    }

    public void release() {
        // Any exception is swallowed, including the one from a null lightAnimation when init never
        // ran.
        try {
            recycle(hosterBitmap);
            recycle(hosterBitmap);
            recycle(directionBitmap);
            lightAnimation.recycleBitmaps();
        } catch (Exception e) {
        }
    }

    public final void recycle(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * The arguments are ordered as both x values, then both y values, not as two points.
     */
    public final float distance(float x1, float x2, float y1, float y2) {
        return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    public void init() {
        // A non-null compassBitmap marks init as done, so later size changes skip loading. The
        // compass, owner icon and flash bitmaps are loaded before getScreenWidth first sets scale,
        // so they are loaded with scale 1. The touch listener is attached only here, so touches do
        // nothing before the first layout.
        if (compassBitmap == null) {
            Bitmap sourceBitmap = loadScaledBitmap(context, R.drawable.compass);
            hosterBitmap = loadScaledBitmap(context, R.drawable.hoster_show);
            lightAnimation = new Doublication();
            setOnTouchListener(touchListener);
            compassBitmap = scaleBitmap(sourceBitmap, getScreenWidth() - 2 * getMargin());
            // Adds anti-aliasing and bitmap filtering when the rotated dial is drawn.
            drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

            paint = new Paint();

            paint.setStrokeWidth(2);
            paint.setAntiAlias(true);
            paint.setColor(Color.RED);

        }
    }

    public View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Records the angle at the start of the drag and the point rotateTo measures
                    // the first move from.
                    startDegree = degree;
                    lastX = event.getX();
                    lastY = event.getY();
                    actionUpListener.onDragStateChanged(true);
                    break;
                case MotionEvent.ACTION_UP:
                    endDegree = degree;
                    actionUpListener.onActionUp(startDegree, endDegree);

                    actionUpListener.onDragStateChanged(false);

                    float x = event.getX();
                    float y = event.getY();
                    // The box starts at the marker's on-screen top-left, spans twice its half
                    // sizes, and is widened by clickTolerance on each side, using the position
                    // from the last onDraw.
                    if (x > lightX + offsetX - clickTolerance && x < lightX + offsetX + 2 * lightHalfWidth + clickTolerance
                            && y > lightY + offsetY - clickTolerance && y < lightY + offsetY + 2 * lightHalfHeight + clickTolerance) {
                        ToastUtil.makeText(context, clickTip, Toast.LENGTH_LONG).show();
                    } else {
                        Log.i("TAG", "click fail" + x + " " + y + " " + lightX + " " + lightY + " " + lightHalfWidth + " " + lightHalfHeight);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    rotateTo(event.getX(), event.getY());
                    invalidate();
                    break;
                default:
                    // Every action, handled or not, returns true, so this listener consumes all
                    // touch events on the view.
                    return true;//handled the event, and should not pass this event to other listeners
            }
            return true;
        }
    };

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (compassBitmap == null || getWidth() == 0 || getHeight() == 0)
            return;
        try {
            //1. 画表盘
            canvas.setDrawFilter(drawFilter);
            canvas.save();
            // Only the dial is drawn under the rotation; the owner icon, drawn after restore,
            // stays upright.
            canvas.rotate(degree, centerX, centerY);
            canvas.drawBitmap(compassBitmap, null, dialRect, null);
            canvas.restore();

            //2. 画主人图示
            canvas.drawBitmap(hosterBitmap, hosterX, hosterY, paint);

            //3. 画方向标
            if (direction != null) {
                // The marker's angle is its direction index times π/4 plus the dial's rotation in
                // radians. For example, 正东 (index 2) with degree 90 gives π/2 + π/2 = π, which is
                // straight down.
                double relativeAngle = directionIndex.get(direction) * Math.PI / 4;//相对正北的方向角，0=正北，顺时针加
                double offsetAngle = degree * Math.PI / 180;
                relativeAngle = relativeAngle + offsetAngle;
                // The marker sits at 0.7 of the dial radius from the centre.
                int bubbleCenterDistance = (int) ((dialSize / 2) * 0.7);
                // Java's % keeps the sign of a negative angle; the Math.abs test below treats -π
                // and π alike.
                relativeAngle = relativeAngle % (2 * Math.PI);


                lightHalfWidth = directionBitmap.getWidth() / 2;
                lightHalfHeight = directionBitmap.getHeight() / 2;
                // x = centre + r·sin θ and y = centre − r·cos θ put θ = 0 at the top and turn
                // clockwise in screen coordinates; subtracting the half sizes centres the bitmap.
                // With dialSize 400, r is 140, and at θ = π/2 lightX is 340 minus the half width.
                lightX = (float) (dialSize / 2) + (float) (bubbleCenterDistance * Math.sin(relativeAngle)) - lightHalfWidth;
                lightY = (float) (dialHeight / 2) - (float) (bubbleCenterDistance * Math.cos(relativeAngle)) - lightHalfHeight;
                canvas.drawBitmap(directionBitmap, lightX + offsetX, lightY + offsetY, paint);

                // 方向标转到正下方附近时播放闪光动画
                if (Math.abs(relativeAngle) > Math.PI * 0.875 && Math.abs(relativeAngle) < Math.PI * 1.125) {
                    lightAnimation.update(System.currentTimeMillis());

                    Bitmap currentBitmap = lightAnimation.getCurrentBitmap();
                    // The position is recomputed with the flash bitmap's own size, and these
                    // values replace those the tap test reads.
                    lightHalfWidth = currentBitmap.getWidth() / 2;
                    lightHalfHeight = currentBitmap.getHeight() / 2;
                    lightX = (float) (dialSize / 2) + (float) (bubbleCenterDistance * Math.sin(relativeAngle)) - lightHalfWidth;
                    lightY = (float) (dialHeight / 2) - (float) (bubbleCenterDistance * Math.cos(relativeAngle)) - lightHalfHeight;
                    canvas.drawBitmap(currentBitmap, lightX + offsetX, lightY + offsetY, paint);

                    // The view redraws itself only until the vibration has fired; after that,
                    // frames advance only when something else invalidates it.
                    if (!lightAnimation.hasVibrated)
                        invalidate();
                } else {
                    // Leaving the bottom zone resets the animation, so the next entry flashes and
                    // vibrates again.
                    lightAnimation.reset();
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // init must run first because the sizes below depend on compassBitmap. The diameter is the
        // smallest of the bitmap's and the view's width and height: a 600x600 bitmap in a 1080x700
        // view gives 600, offsetX 240 and offsetY 50.
        init();
        float currentHeight = getHeight();
        float currentWidth = getWidth();
        int diameter = Math.min(compassBitmap.getWidth(), (int) currentWidth);
        diameter = Math.min(diameter, compassBitmap.getHeight());
        diameter = Math.min(diameter, (int) currentHeight);

        if (dialSize != diameter) {
            dialSize = diameter;
            dialHeight = dialSize;

            offsetY = (currentHeight - dialSize) / 2;
            offsetX = (currentWidth - dialSize) / 2;
            centerX = currentWidth / 2;
            centerY = currentHeight / 2;
            dialRect = new Rect((int) offsetX, (int) offsetY, (int) (offsetX + dialSize), (int) (offsetY + dialHeight));
            // The owner icon is centred horizontally on the dial, with its top at 80% of the dial
            // height.
            hosterX = offsetX + (dialSize - hosterBitmap.getWidth()) / 2;
            hosterY = (float) (dialHeight * 0.8 + offsetY);
        }
    }

    public final Bitmap loadScaledBitmap(Context context, int drawable) {

        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel and has no alpha channel.
        bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmapFactoryOptions.inPurgeable = true;
        bitmapFactoryOptions.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(drawable);
        try {
            float scaleF = getContext().getResources().getDisplayMetrics().density;
            Bitmap sb = BitmapFactory.decodeStream(is, null, bitmapFactoryOptions);
            // The longer side becomes the decoded height times density times 0.6 times scale: 100
            // px at density 3 and scale 1 gives 180.
            return scaleBitmap(sb, (int) (sb.getHeight() * scaleF * 0.6 * scale));
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
        }
    }


    /**
     * asin of the vertical offset over the distance gives an angle from -90 to 90 that cannot tell
     * left from right, so the cases below adjust delta. With both points right of the centre,
     * going from 0 to 30 adds 30. Crossing from right to left uses 180 minus both angles, and
     * moving on the left uses the reversed difference.
     */
    public final void rotateTo(float x, float y) {
        float l1 = distance(lastX, centerX, lastY, centerY);
        float l2 = distance(x, centerX, y, centerY);
        float angle1 = (float) (Math.asin((lastY - centerY) / l1) * 180.0 / Math.PI);
        float angle2 = (float) (Math.asin((y - centerY) / l2) * 180.0 / Math.PI);
        float delta = angle2 - angle1;
        if (lastX > centerX && x < centerX) {
            delta = 180 - angle1 - angle2;
        } else if (lastX < centerX && x < centerX) {
            delta = angle1 - angle2;
        }
        degree += delta;
        lastX = x;
        lastY = y;

    }

    public void setDirection(String direction, int drawable, String clickTip, String vibrateTip) {
        this.direction = direction;

        // The old marker bitmap is recycled before the new one is loaded; direction must be a key
        // of directionIndex for the marker to draw.
        recycle(directionBitmap);
        directionBitmap = loadScaledBitmap(context, drawable);

        this.clickTip = clickTip;
        this.vibrateTip = vibrateTip;
        invalidate();
    }

    public void setDegree(float newDegree) {
        this.degree = newDegree;
        invalidate();
    }

    public void setOnActionUpListener(onActionUpListener actionUpListener) {
        this.actionUpListener = actionUpListener;
    }

    /**
     * A two-bitmap flash whose frame advances every 80 ms from the first update: frames 0 to 4
     * alternate between the two bitmaps, and frame 5 and later stay on the second.
     */
    public class Doublication {
        public Bitmap lightBitmap;
        public Bitmap lightBitmap2;
        public int frame = 0;
        public long startTime = 0;
        public boolean hasVibrated = false;

        Doublication() {
            lightBitmap = loadScaledBitmap(context, R.drawable.shen_light);
            lightBitmap2 = loadScaledBitmap(context, R.drawable.shen_light_2);
        }

        public void reset() {
            startTime = 0;
            frame = 0;
            hasVibrated = false;
        }

        public void update(long currentTime) {
            try {
                // The first update only records the start time, so frame 0 is shown for that draw.
                if (startTime == 0) {
                    startTime = currentTime;
                    frame = 0;
                    return;
                }
                long k = (currentTime - startTime) / 80;

                frame = (int) k;
                // This fires only when an update lands 400 to 479 ms after the start; hasVibrated
                // limits it to once until reset.
                if (frame == 5) {
                    if (!hasVibrated) {
                        ToastUtil.makeText(context, vibrateTip, Toast.LENGTH_SHORT).show();
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrates for 100 ms.
                        vibrator.vibrate(100);
                    }
                    hasVibrated = true;
                }
            } catch (Exception ex) {
            }
        }

        public Bitmap getCurrentBitmap() {
            switch (frame) {
                case 0:
                    return lightBitmap;
                case 1:
                    return lightBitmap2;
                case 2:
                    return lightBitmap;
                case 3:
                    return lightBitmap2;
                case 4:
                    return lightBitmap;
                case 5:
                    return lightBitmap2;
                default:
                    return lightBitmap2;
            }
        }

        public void recycleBitmaps() {
            recycle(lightBitmap);
            recycle(lightBitmap2);
        }
    }
}
