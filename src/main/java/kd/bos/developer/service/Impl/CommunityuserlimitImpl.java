/*
 * Declares the deprecated Communityuserlimit form plugin, which adds no members.
 */
package kd.bos.developer.service.Impl;

import kd.bos.developer.service.Communityuserlimit;
import kd.bos.form.plugin.AbstractFormPlugin;

@Deprecated
public class CommunityuserlimitImpl extends AbstractFormPlugin implements Communityuserlimit {
}
