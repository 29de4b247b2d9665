package ru.teldezo.bubbles;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part: Android's getIdentifier reads a name written as a reference ("@drawable/bg1"),
 * as First asks for its drawables; Robolectric's resource table does not, so the "@" is dropped
 * here before the lookup.
 */
@Implements(Resources.class)
public class ResourceNameShadow extends ShadowResources {

    /**
     * The real Resources instance this shadow is attached to.
     */
    @RealObject
    Resources resources;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        // Only a leading "@" is removed. Other names pass through unchanged.
        String plain = name.startsWith("@") ? name.substring(1) : name;
        // @Direct calls the real method and not this shadow, so the call does not recurse.
        return reflector(ResourcesReflector.class, resources).getIdentifier(plain, defType, defPackage);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
