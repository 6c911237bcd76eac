// Stand-in for the felinkad ad aggregation SDK: which ad platform SDKs are built in (none are in this build).
package felinkad.config;

public class PlatformFlags {
    public static final boolean hasUniplay = false;
    public static final boolean hasAdx = false;
    public static final boolean hasSig = false;
    public static final boolean hasGdt = false;
    public static final boolean hasToutiao = false;
    public static final boolean hasKuaishou = false;
    public static final boolean hasExtra = false;
    public static final boolean hasAltExtra = false;
}
