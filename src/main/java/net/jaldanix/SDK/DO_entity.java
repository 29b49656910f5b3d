package net.jaldanix.SDK;

/**
 * Marks that IOInfoContentHandler has been given its SDK; the outputs themselves are IO_entity.
 */
public class DO_entity {
}
