package javax.a;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

/**
 * handler adapter (adapt a handler for a source)
 */
class h implements b
{

    /**
     * the source
     */
    private g a = null;

    /**
     * data flavors, never set
     */
    private DataFlavor[] b = null;

    /**
     * the actual handler we are using
     */
    private b c = null;

    /**
     * an adapter for a given source
     */
    public h(final b handler, final g source )
    {
        this.a = source;
        this.c = handler;
    }

    /**
     * get the content from a source, or its raw stream if there is no handler
     */
    @Override
    public java.lang.Object a(final g source)
        throws IOException
    {
        // With no handler, the raw stream of the given source is returned instead.
        if ( c != null )
            return c.a( source );
        return source.a();
    }

    @Override
    public void a(Object o, String mimeType, OutputStream os)
        throws t
    {
        if ( c == null )
            throw new t( "no DCH for content type " + a.b() );
        c.a( o, mimeType, os );
    }

}
