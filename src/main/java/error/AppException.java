/*
 * Unchecked exception, built either bare or with a message and a cause.
 */
package error;

public class AppException extends RuntimeException {

    public AppException(){
        super();
    }

    public AppException(String msg, Throwable throwable){
        super(msg,throwable);
    }

}
