package prilatia.net.optixapp.homepage.model

import prilatia.net.optixapp.bookings.model.ResourceAvailability

/** A home-screen card for a workspace and its availability. */
class WorkspaceItem(val workspace: ResourceAvailability)
