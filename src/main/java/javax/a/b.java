package javax.a;

import java.io.IOException;
import java.io.OutputStream;

/**
 * handler for a specific type of data
 */
public interface b
{

    /**
     * get the content from the given source
     *
     * @param ds the source
     */

    public Object a( g ds ) throws IOException;

    /**
     * write an object to a stream
     *
     * @param o the object to write
     * @param mimeType the MIME type of the output
     * @param os the stream to write to
     */
    public void a( Object o, String mimeType, OutputStream os ) throws t;
}
