// Stand-in for NeoForge 21.1: plain replacement providing only the members this project calls.
package net.neoforged.neoforge.attachment;

import org.jetbrains.annotations.Nullable;

public interface IAttachmentHolder {
    /** The attached value; the type's default is attached and returned when there is none. */
    <T> T getData(AttachmentType<T> type);

    @Nullable <T> T setData(AttachmentType<T> type, T data);
}
