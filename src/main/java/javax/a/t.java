package javax.a;

import java.io.IOException;

/**
 * thrown when no handler exists for a type
 */
public class t extends IOException
{

    /**
     * create the exception with a message
     *
     * @param message the detail message
     */
    public t( String message )
    {
        super( message );
    }
}
