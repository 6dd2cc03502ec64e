package CalmeNix;

/**
 * Base of the results that carry nothing of their own.
 */
class BaseResult {

}
