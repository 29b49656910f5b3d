/*
 * Three package-private log severities, declared as Error, Warn, Info.
 */
package net.jaldanix.MediaAVCodec;

enum LogLevel
{
	Error,
	Warn,
	Info,
}
