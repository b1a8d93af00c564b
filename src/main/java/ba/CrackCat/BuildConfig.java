package ba.CrackCat;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
