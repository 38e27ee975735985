package kb

/** BubbleHelper's name for [config.AppConfig]. */
typealias AppConfig = config.AppConfig
