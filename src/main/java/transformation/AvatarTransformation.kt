package transformation

import com.bumptech.glide.load.resource.bitmap.CircleCrop

/**
 * An article image shown as an avatar: cropped to a circle.
 */
typealias AvatarTransformation = CircleCrop
