package unnamed;

/**
 * Declares no members; all behavior comes from AnnotationBase.
 */
public class TextAnnotationBase extends AnnotationBase {}
