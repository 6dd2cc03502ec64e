package CalmeNix;

/**
 * Extra data attached to a message frame.
 */
public class ExtraData {}
