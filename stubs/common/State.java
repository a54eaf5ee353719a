/* Stand-in for the Tracer crash SDK's drop store state (unread, loaded or sending). */
package common;

public abstract class State {
}
