package javax.a;

public abstract class a
{
    private static a a_4 = null;

    /**
     * get/create a default instance if none set
     */
    public static a a()
    {
        // The first call creates the default, and later calls return that same instance.
        if (a_4 == null)
            a_4 = new i();
        return a_4;
    }

    /**
     * request a specific handler (implement this)
     */
    public abstract b a( String mimeType );

    /**
     * request a specific handler for a source (default impl. just calls a(mimeType))
     */
    public b a( String mimeType, g ds )
    {
        // The source is ignored here.
        return a( mimeType );
    }
}
