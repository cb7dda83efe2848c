/*
 * Sorts route hitos ascending by ordenClave; compareValues treats any null key as smallest.
 */
package com.cydalin.app.ui.home

import com.cydalin.app.data.api.dto.RouteHitoDto

internal class RouteHitoOrderComparator : Comparator<RouteHitoDto> {
    override fun compare(a: RouteHitoDto, b: RouteHitoDto): Int {
        return compareValues(a.ordenClave, b.ordenClave)
    }
}
