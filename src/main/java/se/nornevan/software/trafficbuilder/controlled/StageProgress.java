/*
 * Turns progress within one of several equal stages into an overall fraction: setStage stores the
 * stage count and resets progress to 0, then the other setters map a stage and its own fraction
 * onto that range.
 */
package se.nornevan.software.trafficbuilder.controlled;

public class StageProgress {

    private int stageIndex;
    private float stageFraction;

    public void setStage(int stageIndex) {
        this.stageIndex = stageIndex;
        stageFraction = 0f;
    }

    public void setStageByCount(int stageIndex, int stageProgress, int itemCount) {
        setStageProgress(stageIndex, ((float) stageProgress) / ((float) itemCount));
    }

    /**
     * The index must be below the stored count. E.g. setStage(4), then (1, 0.5): each stage is
     * 0.25, which gives 0.25 + 0.125 = 0.375.
     */
    public void setStageProgress(int stageIndex, float stageFraction) {
        if (stageIndex < 0 || stageIndex >= this.stageIndex) {
            throw new IllegalArgumentException("Stage index not supported! Set when initialized.");
        }
        float stageProgress = 1f / this.stageIndex;
        this.stageFraction = stageIndex * stageProgress + (stageProgress * stageFraction);

    }

    public float getProgress() {
        return stageFraction;
    }
}
