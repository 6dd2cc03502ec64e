package CalmeNix;

/**
 * The signature of a message frame.
 */
public class FrameSignature {}
