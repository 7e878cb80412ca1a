package app.transform;

import androidx.annotation.NonNull;

import com.bumptech.glide.d_2;

import engine.SignatureHelper;

import imaging.ImageTransform;

import java.security.MessageDigest;

public final class IdentityTransform<T> implements ImageTransform<T> {
    public static final IdentityTransform<?> instance = new IdentityTransform<>();

    /**
     * Returns the input unchanged, so width and height have no effect.
     */
    @Override
    @NonNull
    public final SignatureHelper transform(@NonNull d_2 glide, @NonNull SignatureHelper resource, int width, int height) {
        return resource;
    }

    /**
     * Adds nothing to the digest, so cache keys match those of the untransformed resource.
     */
    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }
}
