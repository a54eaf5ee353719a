/* Stand-in for the Flutter engine embedding's image decode request (the engine's own data; no members are read). */
package imaging;

public class DecodeRequest {
}
