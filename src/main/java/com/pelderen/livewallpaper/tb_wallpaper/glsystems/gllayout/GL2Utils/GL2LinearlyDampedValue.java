package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Utils;

/**
 * Linearly damped variable, for acceleration animations
 */
public class GL2LinearlyDampedValue {
    protected float mValue = 0f;
    protected float mTarget = 0f;
    /**
     * The coefficient is a rate per second: dt times the coefficient is the fraction of the gap
     * closed in one update.
     */
    protected float mDampCoef = 0.88f;

    /**
     * Constructor
     *
     * @param target Damp target
     */
    public GL2LinearlyDampedValue(float target) {
        mTarget = target;
        mValue = target;
    }

    /**
     * Constructor
     *
     * @param target Damp target
     * @param minTime Duration in seconds to reach target
     */
    public GL2LinearlyDampedValue(float target, float minTime){
        mTarget = target;
        mValue = target;
        // minTime of zero gives an infinite coefficient, which the clamp in update turns into an
        // instant jump.
        mDampCoef = 1f/minTime;
    }

    /**
     * USE ANYWHERE YOU WANT TO ANIMATE TO NEW VALUE
     *
     * @param dt Time change in seconds
     */
    public void update(float dt) {
        float k = dt * mDampCoef;
        // The step is capped at 1 so a long frame lands on the target instead of passing it; with
        // coefficient 2 and dt 0.1, 20% of the gap closes.
        if (k > 1f) {
            k = 1f;
        }
        mValue += (mTarget - mValue) * k;
    }

    /**
     * Gets damped anim value
     *
     * @return Value
     */
    public float get() {
        return mValue;
    }

    /**
     * Gets damp target - DO NOT POLL FOR DOING LOGIC, ONLY FOR MAKING DISPLAY CHANGES
     *
     * @return
     */
    public float getTarget() {
        return mTarget;
    }

    /**
     * Returns damp scalar (should always be positive!).
     * Setting damp coef would override minTime in Set Constructor
     *
     * @return Damp scalar
     */
    public float getDampCoef(){
        return mDampCoef;
    }

    /**
     * Sets damp scalar (should always be positive!).
     * Setting damp coef would override minTime in Set Constructor
     *
     * @param dampCoef Damp scalar
     */
    public void setDampCoef(float dampCoef){
        mDampCoef = dampCoef;
    }

    /**
     * Sets new goal/target, whether we teleport, and how
     *
     * @param target     Target to try to animate to
     * @param teleportTo True for instant, false for accelerating move
     */
    public void setTarget(float target, boolean teleportTo) {
        mTarget = target;
        // Without teleport only the target changes and the value moves toward it over later
        // updates.
        if (teleportTo) {
            mValue = target;
        }
    }
}
