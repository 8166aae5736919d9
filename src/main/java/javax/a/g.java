package javax.a;

import java.io.IOException;
import java.io.InputStream;

/**
 * a source of data
 */
public interface g
{

    /**
     * get the data as a stream
     */
    public InputStream a() throws IOException;

    /**
     * get the MIME type of the data
     */
    public String b();

    /**
     * get the name of the source
     */
    public String c();
}
