/*
 * Holds the display options for the web view popup, which EpochWebViewLayout reads through the
 * getters to set view visibility. An instance is created only through the nested builder, and the
 * class offers no setters. In the builder every flag defaults to true, the title defaults to
 * "Epoch_CommonWebView", and the control bar defaults to showing all of its buttons. ControlBar
 * holds the per-button flags, fixed when it is constructed.
 */
package com.platform.epoch;

public class EpochWebViewSettings {
    private boolean isShowTitle;
    private boolean isShowDetailTitle;
    private boolean isShowControl;
    private boolean isUseNotToday;
    private boolean isUseProgressBar;
    private boolean isShowDim;
    private boolean isUseFloatingBack;
    private boolean isShowClose;
    /**
     * This is the same ControlBar object given to the builder. It is null only if the builder was
     * given null.
     */
    private ControlBar controlBarSettings;
    private String titleString;

    /**
     * Only Build calls this constructor. Values are copied at that moment, so later setter calls
     * on the same builder do not change an object already built, and one builder can build several
     * objects.
     */
    private EpochWebViewSettings(EpochWebViewSettingsBuilder builder) {
        this.isShowTitle = builder.isShowTitle;
        this.isShowDetailTitle  = builder.isShowDetailTitle;
        this.isShowDim = builder.isShowDim;
        this.isShowControl = builder.isShowControl;
        this.isUseProgressBar = builder.isUseProgressBar;
        this.isUseNotToday = builder.isUseNotToday;
        this.isUseFloatingBack = builder.isUseFloatBack;
        this.controlBarSettings = builder.controlBarSettings;
        this.titleString = builder.titleString;
        this.isShowClose = builder.isShowClose;
    }

    public boolean GetShowTitle() {
        return isShowTitle;
    }

    public boolean GetShowDim() {
        return isShowDim;
    }

    public boolean GetNotShowToday() {
        return isUseNotToday;
    }

    public boolean GetUseControlBar() {
        return isShowControl;
    }
    public boolean GetUseProgressBar() {
        return isUseProgressBar;
    }
    public boolean GetUseFloatingBack() {
        return isUseFloatingBack;
    }
    public boolean GetShowClose() {
        return isShowClose;
    }
    public ControlBar GetControlBarSettings() { return controlBarSettings; }
    public String GetTitle() { return titleString; }


    /**
     * Each setter returns the builder so calls can be chained, and any setter that is never called
     * leaves its default in place.
     */
    public static class EpochWebViewSettingsBuilder { // Builder
        private boolean isShowTitle = true;
        private boolean isShowDetailTitle = true;
        private boolean isShowControl = true;
        private boolean isUseProgressBar = true;
        private boolean isUseNotToday = true;
        private boolean isShowDim = true;
        private boolean isUseFloatBack = true;
        private boolean isShowClose = true;
        private ControlBar controlBarSettings = new ControlBar();

        /**
         * This is the text shown in the title bar when SetTitle is not called.
         */
        private String titleString = "Epoch_CommonWebView";

        public EpochWebViewSettingsBuilder SetShowTitle(boolean isShowTitle) {
            this.isShowTitle = isShowTitle;
            return this;
        }

        public EpochWebViewSettingsBuilder SetShowDetailTitle(boolean isShowDetailTitle) {
            this.isShowDetailTitle = isShowDetailTitle;
            return this;
        }

        public EpochWebViewSettingsBuilder SetShowDim(boolean isShowDim) {
            this.isShowDim = isShowDim;
            return this;
        }

        public EpochWebViewSettingsBuilder SetShowControlPanel(boolean isShowControl) {
            this.isShowControl = isShowControl;
            return this;
        }

        public EpochWebViewSettingsBuilder SetProgressBar(boolean isUseProgressBar) {
            this.isUseProgressBar = isUseProgressBar;
            return this;
        }

        public EpochWebViewSettingsBuilder SetNotShowToday(boolean isUseNotToday) {
            this.isUseNotToday = isUseNotToday;
            return this;
        }

        /**
         * Replaces the default ControlBar, which shows all five buttons.
         */
        public EpochWebViewSettingsBuilder SetCcontroleBar(ControlBar controlBarSettings) {
            this.controlBarSettings = controlBarSettings;
            return this;
        }

        public EpochWebViewSettingsBuilder SetFloatingBack(boolean isUseFloatBack) {
            this.isUseFloatBack = isUseFloatBack;
            return this;
        }

        public EpochWebViewSettingsBuilder SetTitle(String title) {
            this.titleString = title;
            return this;
        }

        public EpochWebViewSettingsBuilder SetShowClose(boolean isShowClose) {
            this.isShowClose = isShowClose;
            return this;
        }

        /**
         * Each call creates a new settings object from the builder's current values.
         */
        public EpochWebViewSettings Build() {
            return new EpochWebViewSettings(this);
        }
    }

    /// <summary>
    /// Control Bar Buttons Settings Struct
    /// </summary>
    public static class ControlBar {
        /**
         * These flags have no setters, so a ControlBar's values are fixed by whichever constructor
         * made it.
         */
        private boolean isShowBack;
        private boolean isShowForward;
        private boolean isShowRefresh;
        private boolean isShowBrowser;
        private boolean isShowShare;

        public ControlBar() {
            this.isShowBack = true;
            this.isShowForward = true;
            this.isShowRefresh = true;
            this.isShowBrowser = true;
            this.isShowShare = true;
        }

        /**
         * Argument order is back, forward, refresh, browser, share. For example, new
         * ControlBar(true, true, false, false, false) shows only the back and forward buttons.
         */
        public ControlBar(boolean isShowBack, boolean isShowForward, boolean isShowRefresh, boolean isShowBrowser, boolean isShowShare) {
            this.isShowBack = isShowBack;
            this.isShowForward = isShowForward;
            this.isShowRefresh = isShowRefresh;
            this.isShowBrowser = isShowBrowser;
            this.isShowShare = isShowShare;
        }

        public boolean GetShowBack() { return isShowBack; }
        public boolean GetShowForward() { return isShowForward; }
        public boolean GetShowRefresh() { return isShowRefresh; }
        public boolean GetShowBrowser() { return isShowBrowser; }
        public  boolean GetShowShare() { return isShowShare; }
    }
}
