package CalmeNix;

/**
 * The key information of a message frame.
 */
public class KeyInfo {}
