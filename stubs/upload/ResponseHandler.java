/* Stand-in for the Tracer crash SDK's upload answer handler. */
package upload;

public interface ResponseHandler {
    void handle(String contentType, String body);
}
