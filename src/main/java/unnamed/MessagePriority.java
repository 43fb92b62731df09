/*
 * BaseRecognizer.postMsg honors max only for sends with no delay.
 */
package unnamed;

/**
 * max goes to the front of the handler's queue, normal to its back.
 */
public enum MessagePriority {
	max, normal
}
