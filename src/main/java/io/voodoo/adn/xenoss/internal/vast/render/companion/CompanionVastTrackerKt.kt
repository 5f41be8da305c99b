package io.voodoo.adn.xenoss.internal.vast.render.companion
