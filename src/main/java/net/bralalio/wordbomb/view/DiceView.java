/*
 * Die-like view that, when tapped, shifts layout weight between its left and right children in
 * animated steps. Each step lands on a WordFragment type different from the last and runs somewhat
 * longer than the one before. After a step longer than 500 ms ends, the outcome is fixed, mRolled
 * is set and the listener is told. Drawing is clipped to a rounded rectangle and measuring forces
 * a square.
 */
package net.bralalio.wordbomb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import java.util.Random;

import net.bralalio.wordbomb.R;
import net.bralalio.wordbomb.datatype.WordFragment;

public class DiceView extends LinearLayout implements View.OnClickListener {

    /**
     * Found by id in onFinishInflate; both need LinearLayout.LayoutParams, since their weights are
     * cast and animated.
     */
    private View mLeft;
    private View mRight;
    private Path mPath;
    private int mRadius;
    private OnTypeRolledListener mOnTypeRolledListener;
    private WordFragment.Type mCurrentType;

    /**
     * True from the end of a roll until resetRolled; it blocks clicks and makes a newly set
     * listener hear the result at once.
     */
    private boolean mRolled;

    public interface OnTypeRolledListener {
        public void onTypeRolled(WordFragment.Type type);
    }

    public DiceView(Context context) {
        super(context);
        init();
    }

    public DiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mRolled = false;

        mPath = new Path();

        mCurrentType = WordFragment.Type.ANY;

        mRadius = getResources().getDimensionPixelSize(R.dimen.dice_rounded_corner_radius);

        // Software rendering lets clipPath in dispatchDraw work on platform versions whose
        // hardware canvas lacks path clipping.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setOnClickListener(this);
    }

    private void startRoll() {
        animateToOpposite(300);
    }

    private void animateToOpposite(final int duration) {

        final LinearLayout.LayoutParams leftParams = (LayoutParams) mLeft.getLayoutParams();
        final LinearLayout.LayoutParams rightParams = (LayoutParams) mRight.getLayoutParams();

        // Start weights are read once per step, so each frame interpolates from them rather than
        // building on the previous frame.
        final float currentLeftWeight = leftParams.weight;
        final float currentRightWeight = rightParams.weight;

        final Random rand = new Random();
        // Picks among the first three Type constants and redraws until the pick differs from the
        // current one, so every step visibly changes. Because the die starts at ANY, the first
        // step goes to one of the other two.
        WordFragment.Type targetTypeTemp = WordFragment.Type.values()[rand.nextInt(3)];
        while (targetTypeTemp == mCurrentType) {
            targetTypeTemp = WordFragment.Type.values()[rand.nextInt(3)];
        }

        final WordFragment.Type targetType = targetTypeTemp;

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // START moves all weight to the left child, END moves it to the right child, and
                // ANY evens both toward 0.5.
                switch (targetType) {
                    case START:
                        expand(leftParams, mLeft, currentLeftWeight, interpolatedTime);
                        collapse(rightParams, mRight, currentRightWeight, interpolatedTime);
                        break;
                    case END:
                        expand(rightParams, mRight, currentRightWeight, interpolatedTime);
                        collapse(leftParams, mLeft, currentLeftWeight, interpolatedTime);
                        break;
                    case ANY:
                        settle(rightParams, mRight, currentRightWeight, interpolatedTime);
                        settle(leftParams, mLeft, currentLeftWeight, interpolatedTime);
                        break;
                    default:
                        break;
                }
            }
        };

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCurrentType = targetType;
                // each step gets slower; stop once it is slow enough
                if (duration > 500) {
                    mRolled = true;
                    if (mOnTypeRolledListener != null) {
                        mOnTypeRolledListener.onTypeRolled(mCurrentType);
                    }
                } else {
                    // The next step lasts the same to 20% longer, as in 300, 340, 390, 450, 520
                    // ms; the 520 ms step still animates, and only when it ends does the branch
                    // above fix the result.
                    animateToOpposite((int) (duration * (1 + rand.nextFloat() / 5)));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        anim.setDuration(duration);

        startAnimation(anim);
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        // Only the superclass state is saved, so mRolled and mCurrentType return to their initial
        // values when the view is recreated.
        return super.onSaveInstanceState();
    }

    private void settle(LinearLayout.LayoutParams p, final View view, final float weight, float interpolatedTime) {
        // ANY only follows START or END, which leave weights of 1 and 0, so the 0 gains 0.5 and
        // the 1 loses 0.5, and both end at 0.5.
        float fittedWeight = weight == 0 ? 0.5f : -0.5f;
        p.weight = weight + fittedWeight * interpolatedTime;
        view.setLayoutParams(p);
    }

    private void expand(LinearLayout.LayoutParams p, final View view, final float weight, float interpolatedTime) {
        // Linear move to weight 1; starting from 0.5, the halfway point gives 0.75.
        p.weight = weight + (1 - weight) * interpolatedTime;
        view.setLayoutParams(p);
    }

    private void collapse(LinearLayout.LayoutParams p, final View view, final float weight, float interpolatedTime) {
        p.weight = weight * (1 - interpolatedTime);
        view.setLayoutParams(p);
    }

    public void setOnTypeRolledListener(OnTypeRolledListener onTypeRolledListener) {
        mOnTypeRolledListener = onTypeRolledListener;

        // A listener set after the roll has finished is told the result at once; null clears it.
        if (mRolled && mOnTypeRolledListener != null) {
            mOnTypeRolledListener.onTypeRolled(mCurrentType);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLeft = findViewById(R.id.left);
        mRight = findViewById(R.id.right);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        RectF rect = new RectF();
        rect.set(0, 0, w, h);
        mPath.reset();
        mPath.addRoundRect(rect, mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int newSpec = heightMeasureSpec;

        // The spec with the smaller size drives both dimensions: width 400 and height 300 measure
        // as 300 by 300, and a tie uses the width spec.
        if (widthSize <= heightSize) {
            newSpec = widthMeasureSpec;
        }

        super.onMeasure(newSpec, newSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw only inside the rounded outline built in onSizeChanged.
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onClick(View v) {
        // No new roll starts while a step animation is attached to this view or after a finished
        // roll.
        if (v.getAnimation() == null && !mRolled) {
            startRoll();
        }
    }

    public void resetRolled() {
        // Allows the next tap to roll again; the current type and weights stay, so the next roll
        // starts from them.
        mRolled = false;
    }
}
