/*
 * Three support states: supported, initialisation failed, and unsupported.
 */
package net.jaldanix.MediaAVCodec;

public enum Enum_Supportability
{
	Supported,
	Initial_Failed,
	Un_Supported,
}
