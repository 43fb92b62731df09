/* Stand-in for the engine's helper libraries (not the real ones): an empty shared object, so that
 * every library the Java code loads (w_ivw, opencv_java, the itrans dependencies, ...) exists. */
