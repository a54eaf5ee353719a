/*
 * A logging tree that TreeRegistry keeps.
 */
package app.logging;

public class Tree {
}
