// Stand-in for the Wireless Messaging API (javax.wireless.messaging, JSR 120), which no registry serves:
// only the members the game calls.
package javax.wireless.messaging;

public interface Message
{
}
