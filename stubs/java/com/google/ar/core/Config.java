// Stand-in for ARCore's Config: the session settings the code sets, kept for getters.
package com.google.ar.core;

public class Config {
    public enum FocusMode { FIXED, AUTO }
    public enum PlaneFindingMode { DISABLED, HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL }

    private AugmentedImageDatabase augmentedImageDatabase;
    private FocusMode focusMode = FocusMode.FIXED;
    private PlaneFindingMode planeFindingMode = PlaneFindingMode.HORIZONTAL;

    public Config(Session session) {
    }

    public void setAugmentedImageDatabase(AugmentedImageDatabase augmentedImageDatabase) {
        this.augmentedImageDatabase = augmentedImageDatabase;
    }

    public void setFocusMode(FocusMode focusMode) {
        this.focusMode = focusMode;
    }

    public void setPlaneFindingMode(PlaneFindingMode planeFindingMode) {
        this.planeFindingMode = planeFindingMode;
    }

    public AugmentedImageDatabase getAugmentedImageDatabase() { return augmentedImageDatabase; }
    public FocusMode getFocusMode() { return focusMode; }
    public PlaneFindingMode getPlaneFindingMode() { return planeFindingMode; }
}
