/*
 * Mutable holder with public fields for swipe-back, status-bar transparency and status-bar color
 * settings.
 */
package cn.obvovio.akbase.entity;

public class ActivityConfig {
    public boolean isNeedSwipeBack;
    public boolean isTransparentStatusBar;
    public int statusBarColor;
}
