package com.teltenor.you.uchengdu.view

/**
 * Renderer setting of the route map: isTakePicture marks that a picture of the map is wanted.
 */
class MapCubeMapRender {
    /**
     * This starts false, so no picture is wanted until a caller sets it.
     */
    var isTakePicture = false
}
