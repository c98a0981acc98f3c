package prilatia.net.optixapp.user.survey

import java.io.Serializable

/**
 * A survey question the server has pending for the member.
 * JSON (REST): {"id": Int, "question": String}.
 */
data class SurveyQuestion(val id: Int, val question: String) : Serializable
