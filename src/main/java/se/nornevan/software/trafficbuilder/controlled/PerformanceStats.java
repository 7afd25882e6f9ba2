package se.nornevan.software.trafficbuilder.controlled;

/**
 * Stores performance stuff.
 */
public class PerformanceStats {

    private boolean enabled = true;

    private float avgFrameDelta = 0f;
    private float fps = -1f;

    private float avgInputDelta = 0f;
    private float inputRate = -1f;

    private int frameCount = 0;
    private int inputCount = 0;

    private long startTime = 0;
    private long endTime = 0;
    private long pauseTime = 0;
    private long resumeTime = 0;

    public boolean isEnabled() {
        return enabled;
    }

    public void recordFrame(float delta) {
        // A running mean whose count stops at 100, so each later sample weighs 1/101, like a
        // moving average. For example, with an average of 0.016 at the cap, a delta of 0.032 gives
        // about 0.01616.
        avgFrameDelta = (avgFrameDelta * frameCount + delta) / (frameCount + 1);
        // -1 means no frame has been recorded yet. A zero first delta makes the average 0 and fps
        // infinite.
        fps = 1f / avgFrameDelta;

        if (frameCount < 100) {
            frameCount++;
        }
    }

    public void recordInput(float delta) {
        avgInputDelta = (avgInputDelta * inputCount + delta) / (inputCount + 1);
        inputRate = 1f / avgInputDelta;

        if (inputCount < 100) {
            inputCount++;
        }
    }

    public float getFps() {
        return fps;
    }

    public float getInputRate() {
        return inputRate;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setPauseTime(long pauseTime) {
        this.pauseTime = pauseTime;
    }

    public long getPauseTime() {
        return pauseTime;
    }

    public void setResumeTime(long resumeTime) {
        this.resumeTime = resumeTime;
    }

    public long getResumeTime() {
        return resumeTime;
    }

    /* The names the game loop uses; the debug text shows these values */

    /** A world tick's interval, in seconds. */
    public void addFrameInterval(float seconds) {
        recordFrame(seconds);
    }

    /** A drawn frame's delta, in seconds. */
    public void addDelta(float delta) {
        recordInput(delta);
    }

    /** Milliseconds the last update took. */
    public void addUpdateTime(long millis) {
        setStartTime(millis);
    }

    /** Milliseconds the last step of the screens took. */
    public void addStepTime(long millis) {
        setEndTime(millis);
    }

    /** Milliseconds the last drawing took. */
    public void addRenderTime(long millis) {
        setPauseTime(millis);
    }

    /** Whether world ticks are recorded; the menu's background simulation turns it off. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Drops the recorded rates and times, so that the next samples start new averages. */
    public void reset() {
        avgFrameDelta = 0f;
        fps = -1f;
        avgInputDelta = 0f;
        inputRate = -1f;
        frameCount = 0;
        inputCount = 0;
        startTime = 0;
        endTime = 0;
        pauseTime = 0;
        resumeTime = 0;
    }

    /** Starts recording anew, once a level is compiled to run. */
    public void begin() {
        reset();
        setEnabled(true);
    }
}
