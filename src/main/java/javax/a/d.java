package javax.a;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * an object with its MIME type
 */
public class d
{
    /**
     * the object
     */
    private final Object a;

    /**
     * the MIME type of the object
     */
    private final String b;

    /**
     * create the item
     *
     * @param obj the object
     * @param mimeType the MIME type of the object
     */
    public d( Object obj, String mimeType )
    {
        this.a = obj;
        this.b = mimeType;
    }

    /**
     * get the object of an item
     */
    static Object a( d item )
    {
        return item.a;
    }

    /**
     * get the MIME type of an item
     */
    static String b( d item )
    {
        return item.b;
    }

    /**
     * get the name (an object has none)
     */
    public String b()
    {
        return null;
    }

    /**
     * get the MIME type
     */
    public String c()
    {
        return b;
    }

    /**
     * get the object as a stream, written by the handler for its type
     */
    public InputStream d() throws IOException
    {
        b handler = javax.a.a.a().a( b );
        if ( handler == null )
            throw new t( "no DCH for MIME type " + b );
        // The handler writes into the pipe on its own thread while the caller reads the other end.
        PipedOutputStream pipe = new PipedOutputStream();
        PipedInputStream in = new PipedInputStream( pipe );
        new Thread( new e( this, handler, pipe ) ).start();
        return in;
    }
}
