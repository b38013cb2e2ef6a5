/**
 * Simple VxIf element. Sets condition, tests and executes
 * just like block does..
 * Used for one-shot evaluations with no repetition.
 */
public class VxIf extends VxBlock {
}
