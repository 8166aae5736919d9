package javax.a;

/**
 * the default, with no handlers registered
 */
class i extends a
{

    /**
     * get the handler for a type (none is registered, so always null)
     */
    @Override
    public b a( String mimeType )
    {
        return null;
    }
}
