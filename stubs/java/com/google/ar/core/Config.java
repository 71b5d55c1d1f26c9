// Stand-in for ARCore's Config: the session settings the code sets. The stand-in session neither
// tracks nor finds images or planes, so nothing reads them back.
package com.google.ar.core;

public class Config {
    public enum FocusMode { FIXED, AUTO }
    public enum PlaneFindingMode { DISABLED, HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL }

    public Config(Session session) {
    }

    /**
     * These setters store nothing; ARCore's Config keeps each value for Session.configure.
     */
    public void setAugmentedImageDatabase(AugmentedImageDatabase augmentedImageDatabase) {
    }

    public void setFocusMode(FocusMode focusMode) {
    }

    public void setPlaneFindingMode(PlaneFindingMode planeFindingMode) {
    }
}
