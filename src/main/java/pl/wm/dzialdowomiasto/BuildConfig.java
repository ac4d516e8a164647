package pl.wm.dzialdowomiasto;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
