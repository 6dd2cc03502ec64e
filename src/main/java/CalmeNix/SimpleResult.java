/*
 * Adds no members to BaseResult; it only gives it another name.
 */
package CalmeNix;

class SimpleResult extends BaseResult {

}
