/*
 * Empty class with no fields, constructors or methods of its own.
 */
package loader.listener;

public class ListenerStub  {
}
