package resources;

public final class ResourceIds
{
    // first, second and third are indices into ids
    public static final int first = 0;
    /**
     * The order is fixed, because first, second and third index these positions.
     */
    public static final int[] ids = new int[] { 2130903690, 2130903691, 2130903692 };
    public static final int second = 1;
    public static final int third = 2;
}
